/*
 * Visit bean that adds page class and feed fields to the timing and link fields of
 * AppVisitBasicAttribute.
 */
package com.app.statistics.bean;

/**
 * 浏览记录参数
 */
public class AppVisitAttribute extends AppVisitBasicAttribute {
    /**
     * Fields default to empty strings, so an unset value serializes as "" rather than null.
     */
    private String page_class_name = "";  //页面class名称
    private String feed_id = ""; // 页面id
    private String feed_title = ""; // 页面名称
    private String feed_url = ""; // 页面url

    public AppVisitAttribute() {
    }


    /**
     * Leaves page_class_name empty and the inherited fields at their defaults; they are set
     * through the setters.
     */
    public AppVisitAttribute(String feed_id, String feed_title, String feed_url) {
        this.feed_id = feed_id;
        this.feed_title = feed_title;
        this.feed_url = feed_url;
    }

    public String getPage_class_name() {
        return page_class_name;
    }

    public void setPage_class_name(String page_class_name) {
        this.page_class_name = page_class_name;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_title() {
        return feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    public String getFeed_url() {
        return feed_url;
    }

    public void setFeed_url(String feed_url) {
        this.feed_url = feed_url;
    }
}
