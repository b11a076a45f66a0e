/*
 * Public-field Serializable holder for one card item. show_type alone also has a setter, which is
 * how the card holder rewrites it.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * One item inside a card. width and height are the image size as text (parsed by the holders),
 * and show_type picks the holder; the card holder rewrites it for some card types.
 */
public class CardInfoBean implements Serializable {

    public String title;
    public String dispatch;
    public String[] images;
    /** 1 marks a promoted item (gift icon after the title). */
    public int is_gift;
    public String foot_left;
    public String foot_right;
    public String tag;
    public String tag_color;
    /**
     * Being text, a missing size comes as null rather than 0, and a holder must parse the value
     * before use.
     */
    public String width;
    public String height;
    public String play_url;
    public String show_type;

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
