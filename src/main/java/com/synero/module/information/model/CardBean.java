/*
 * Serializable holder with private fields behind accessors. sub_type and tag have setters but no
 * getters, so code can fill them but nothing here reads them back.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * A card row of the news flow, built locally from the card_* fields of a NewsInfoBean. type is a
 * String code ("2" to "7") that picks how the card is drawn.
 */
public class CardBean implements Serializable {

    private String title;
    private String sub_style;
    private String sub_type;
    private String tag;
    private String url;
    /**
     * Kept as text, so card kinds must be compared as strings such as "2", not as numbers.
     */
    private String type;
    /**
     * Null until setItems is called.
     */
    private List<CardInfoBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_style() {
        return sub_style;
    }

    public void setSub_style(String sub_style) {
        this.sub_style = sub_style;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CardInfoBean> getItems() {
        return items;
    }

    public void setItems(List<CardInfoBean> items) {
        this.items = items;
    }
}
