/*
 * Read-only data of one goods tile. There are no setters, so the values come only from the parsed
 * answer, and the snake_case names are the answer's keys.
 */
package com.synero.module.personal.bean;

/**
 * One goods item of the credit mall grid (api/v4/credit-mall/goods).
 */
public class CreditMallGoodsBean {

    private String id;
    private String goods_name;
    private String goods_pic;
    /** integer text */
    private String credit_price;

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
}
