/*
 * Plain data for one FAQ row. It has only getters, so its three values come solely from the server
 * answer.
 */
package com.synero.module.personal.bean;

/**
 * One FAQ entry (v4/faq). An entry with a url opens that url, otherwise its content is shown.
 */
public class FaqBean {

    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
