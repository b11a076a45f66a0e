/*
 * Data of one row in the exchange order list, filled only from the answer because there are no
 * setters. Every value stays the server's text with no conversion, so a row that needs a number
 * must parse credit_price or goods_num itself.
 */
package com.synero.module.personal.bean;

/**
 * One credit-mall exchange order (api/v4/credit-mall/orders).
 */
public class CreditMallOrdersBean {

    private String id;
    private String goods_name;
    private String goods_pic;
    private String credit_price;
    private String goods_num;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getCreated_at() {
        return created_at;
    }
}
