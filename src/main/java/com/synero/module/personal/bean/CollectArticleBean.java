/*
 * Mixes local edit state with server fields: checkStat and isCheck are not part of the response
 * and start false, while the rest comes from the collection list. dispatch, play_url and the two
 * footer texts have getters only, unlike the public fields.
 */
package com.synero.module.personal.bean;

/**
 * A saved article (Node api/v1/news_collections).
 */
public class CollectArticleBean {

    /** local: the row shows its check box (edit mode) */
    public boolean checkStat;
    /** local: the row is checked for deletion */
    public boolean isCheck;

    public String id;
    /**
     * An array, so a row may carry no picture or several.
     */
    public String[] images;
    public String title;
    public String tag;
    /** "#RRGGBB" */
    public String tag_color;
    private String dispatch;
    private String play_url;
    private String foot_left;
    private String foot_right;

    public String getDispatch() {
        return dispatch;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getFoot_left() {
        return foot_left;
    }

    public String getFoot_right() {
        return foot_right;
    }
}
