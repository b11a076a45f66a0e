/*
 * Same layout as the article bean: two local edit flags that start false, then the server fields;
 * id is public and also returned by getId.
 */
package com.synero.module.personal.bean;

/**
 * A saved video (App api/v4/vods/collects).
 */
public class CollectVideoBean {

    /** local: the row shows its check box (edit mode) */
    public boolean checkStat;
    /** local: the row is checked for deletion */
    public boolean isCheck;

    public String id;
    public String image_url;
    public String title;
    public String comments;
    public String created_at;
    private String play_url;

    public String getId() {
        return id;
    }

    public String getPlay_url() {
        return play_url;
    }
}
