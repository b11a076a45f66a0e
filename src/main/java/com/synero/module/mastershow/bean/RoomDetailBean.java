/*
 * Read-only holder of a live room's details: counts kept as strings, a chat switch, share and
 * image texts, and the seat that carries the stream. It has no setters or constructor, so its
 * values arrive only by reflection, such as a JSON parser, or stay at their defaults.
 */
package com.synero.module.mastershow.bean;

/**
 * Details of a live room. is_comment 1 allows chat; seat holds the stream to play.
 */
public class RoomDetailBean {

    private String name;
    private String views;
    private String ups;
    private String comments;
    private String anchor_name;
    /**
     * A primitive int, so a missing value reads as 0, which is not the 1 that allows chat.
     */
    private int is_comment;
    private String default_image;
    private String share_dispatch;
    /**
     * Stays null when not filled; the stream address is read through it.
     */
    private SeatBean seat;

    public String getName() {
        return name;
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

    public String getAnchor_name() {
        return anchor_name;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public String getDefault_image() {
        return default_image;
    }

    public String getShare_dispatch() {
        return share_dispatch;
    }

    public SeatBean getSeat() {
        return seat;
    }
}
