/*
 * Gson-mapped group of ads for one placement, holding layout and timing numbers plus the ad list
 * read from the JSON "items" key; it is serializable, so the whole group can be passed along.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 广告集合对象
 */
public class AdCollection implements Serializable{
    public int position;
    public int style;
    public int tpe;
    public int show_ct;
    public int list_position;
    private int show_time;
    public int skip_time;
    public int closeable;
    private Integer duration;
    public int total;
    public int width;
    public int height;
    @SerializedName("items")
    public List<AdBean> ads;

    @Override
    public String toString() {
        return "AdCollection{" +
                "position=" + position +
                ", style=" + style +
                ", tpe=" + tpe +
                ", show_ct=" + show_ct +
                ", show_time=" + show_time +
                ", skip_time=" + skip_time +
                ", closeable=" + closeable +
                ", duration=" + duration +
                ", total=" + total +
                ", width=" + width +
                ", height=" + height +
                ", ads=" + ads +
                '}';
    }

    /**
     * Falls back to show_time when the payload had no duration, because Gson leaves the boxed
     * field null; the result is cached, so show_time 5 with no duration returns 5 from then on.
     */
    public int getDuration(){
        if (duration==null){
            duration = show_time;
        }
        return duration;
    }
    public int getShow_time(){
        return show_time;
    }
}
