/*
 * Read-only title and cover address of one favourited programme.
 */
package com.synero.module.live.bean;

/**
 * 点播收藏
 */
public class LiveCollectBean {

    private String title;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
