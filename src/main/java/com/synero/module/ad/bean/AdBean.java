/*
 * Gson-mapped, serializable model of one ad: its id, title and type, images with pixel sizes, a
 * click target read from the JSON "url" key, a per-ad duration and a video address.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 广告数据
 */
public class AdBean implements Serializable {
    public String adinfo_id;
    public String title;
    public int type;
    public String protocol;
    public String show_title;
    public class AdImage implements Serializable{
        public int height;
        public String url;
        public int width;
    }
    @SerializedName("url")
    public String dispatch;//广告跳转地址
    public List<AdImage> images;
    public int duration;//单个广告的播放时长
    public String video_url;
    public String modified_at;
}
