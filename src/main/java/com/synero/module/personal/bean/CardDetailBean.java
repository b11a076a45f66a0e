/*
 * Public-field holder for one card's detail; card_type selects whether the amount or card_code is
 * presented, and detail names the rules page.
 */
package com.synero.module.personal.bean;

/**
 * One card's detail (v4/cards/users/detail).
 */
public class CardDetailBean {

    /** amount in hundredths; the detail screen rewrites it in place as "#0.00" yuan */
    public String reduce_cost;
    public String title;
    public String begin_time;
    public String end_time;
    /** url of the usage rules page */
    public String detail;
    /** "1" and "2" show the amount, "3" a text code, "4" a QR code of card_code */
    public String card_type;
    /**
     * The code itself, shown as text or as a QR code depending on card_type.
     */
    public String card_code;
}
