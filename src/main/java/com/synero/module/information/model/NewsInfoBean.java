/*
 * Public-field Serializable holder carrying either a news row or, through the card_* fields and
 * items, a card in one shape. The card_* names match CardBean's fields without the prefix, and
 * CardInfoBean repeats the display fields of a news row.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a news list. When card_fixed is empty it is a plain news row; otherwise the card_*
 * fields and items describe a card.
 */
public class NewsInfoBean implements Serializable {

    public String id;
    public String title;
    public String dispatch;
    public String[] images;
    /** 1 marks a promoted item (gift icon after the title). */
    public int is_gift;
    public String foot_left;
    public String foot_right;
    public String tag;
    public String tag_color;
    public String play_url;
    /**
     * How the row is drawn: "3" three images, "4" soft ad, "5" big image, "6" video, "7" wide
     * image, anything else one small image (see IFCardRecycleAdapter.layoutOf).
     */
    public String show_type;

    /**
     * Only whether it is empty is used to tell news from card; its text is not read here.
     */
    public String card_fixed;
    public String card_title;
    public String card_sub_style;
    public String card_sub_type;
    public String card_tag;
    public String card_url;
    public String card_type;
    public List<CardInfoBean> items;
}
