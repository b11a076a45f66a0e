/*
 * Room record from the list reply, read-only except for playsetting. state is an int, while the
 * counts (views, ups, comments) and begin_at stay strings and are never parsed here.
 */
package com.synero.module.mastershow.bean;

/**
 * A room of the list. state: 0 preview, 1 live, 2 replay, 3 closed. id and direction ("1"
 * landscape, "2" portrait) travel as String extras. playsetting is set locally for replay rooms.
 */
public class RoomBean {

    private String id;
    private String name;
    /**
     * Primitive int, so a room whose state is never set reads as 0, the preview state.
     */
    private int state;
    private String show_style;
    private String direction;
    private String views;
    private String ups;
    private String comments;
    private String cover;
    private String anchor_avatar;
    private String anchor_name;
    private String begin_at;
    private String playsetting;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getShow_style() {
        return show_style;
    }

    public String getDirection() {
        return direction;
    }

    public String getViews() {
        return views;
    }

    public String getUps() {
        return ups;
    }

    public String getComments() {
        return comments;
    }

    public String getCover() {
        return cover;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public String getPlaysetting() {
        return playsetting;
    }

    /**
     * The only setter, so playsetting can be filled after parsing, before the room is handed to a
     * replay screen.
     */
    public void setPlaysetting(String playsetting) {
        this.playsetting = playsetting;
    }
}
