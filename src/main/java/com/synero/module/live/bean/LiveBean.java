/*
 * Holds a category's id, title and cover address. It has only getters, so nothing here changes a
 * value once it is filled.
 */
package com.synero.module.live.bean;

/**
 * 点播栏目: one cover of the VOD category grid; a tap opens the detail by id.
 */
public class LiveBean {

    private String id;
    private String title;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
