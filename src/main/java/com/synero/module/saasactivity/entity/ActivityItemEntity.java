/*
 * Holds one activity as it arrives from the server. It has only getters, so nothing here changes
 * it once it is filled; rows read its name, pictures, start time, area, state and tags.
 */
package com.synero.module.saasactivity.entity;

/**
 * One activity. state_color is "#RRGGBB" text; state_code 3 means finished.
 */
public class ActivityItemEntity {

    private String name;
    private String url;
    private String image_url;
    private String list_big_image;
    private String started_at;
    private String area_txt;
    private String state_txt;
    /**
     * Kept as text, so a reader must parse it; Color.parseColor throws IllegalArgumentException on
     * text it cannot read.
     */
    private String state_color;
    /**
     * An unset int stays 0, which is not the finished code 3.
     */
    private int state_code;
    private ActivityTagsEntity tags;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getList_big_image() {
        return list_big_image;
    }

    public String getStarted_at() {
        return started_at;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getState_txt() {
        return state_txt;
    }

    public String getState_color() {
        return state_color;
    }

    public int getState_code() {
        return state_code;
    }

    public ActivityTagsEntity getTags() {
        return tags;
    }
}
