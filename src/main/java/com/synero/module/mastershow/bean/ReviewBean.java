/*
 * Read-only; all three fields are strings that are shown or opened as they are, with no checks
 * here.
 */
package com.synero.module.mastershow.bean;

/**
 * One recording (replay) of a room: its title, cover and the address the player opens.
 */
public class ReviewBean {

    private String title;
    private String cover;
    private String play_url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPlay_url() {
        return play_url;
    }
}
