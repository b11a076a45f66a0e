/*
 * Read-only detail header of a programme: its title plus two flags kept as strings rather than
 * booleans or numbers.
 */
package com.synero.module.live.bean;

/**
 * 点播详情. is_fav is "1" when the user has favourited it; tpe is the numeric object type as
 * text (1 video, otherwise audio).
 */
public class LiveDetailBean {

    private String title;
    private String is_fav;
    private String tpe;

    public String getTitle() {
        return title;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getTpe() {
        return tpe;
    }
}
