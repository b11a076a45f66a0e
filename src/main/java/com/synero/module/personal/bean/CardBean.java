/*
 * Plain public-field holder for one wallet card. The fields are public and mutable, which lets
 * list screens rewrite reduce_cost in place, and card_type picks the row label.
 */
package com.synero.module.personal.bean;

/**
 * One card or coupon in the wallet list (v4/cards).
 */
public class CardBean {

    /** 卡券id, passed on as the "item_id" extra */
    public String id;
    /** amount in hundredths; the list screens rewrite it in place as "#0.00" yuan */
    public String reduce_cost;
    public String title;
    public String begin_time;
    public String end_time;
    /** "1" and "2" carry an amount, "3" a text code, "4" a QR code */
    public String card_type;
}
