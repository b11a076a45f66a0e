/*
 * Holds one order detail and serves both the credit mall and 要要乐, so the two order screens share
 * it. It has only getters, so values come from the parsed answer. Every field is text, is_get
 * included, so state checks compare strings.
 */
package com.synero.module.personal.bean;

/**
 * A credit-mall or 要要乐 order detail (api/v4/credit-mall/orders/{id},
 * api/v4/yaoyaole/prize-shot/{client_id}/{id}).
 */
public class CreditMallOrdersDetailBean {

    /** "1" 已领取 */
    private String is_get;
    private String lingqu_note;
    private String goods_name;
    private String goods_pic;
    /**
     * Both prices are text as sent; no unit or rounding is added here.
     */
    private String credit_price;
    private String market_price;
    private String convert_code;
    private String order_sn;
    private String goods_num;
    private String created_at;
    private String mianze_note;
    private String goods_id;

    public String getIs_get() {
        return is_get;
    }

    public String getLingqu_note() {
        return lingqu_note;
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

    public String getMarket_price() {
        return market_price;
    }

    public String getConvert_code() {
        return convert_code;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMianze_note() {
        return mianze_note;
    }

    public String getGoods_id() {
        return goods_id;
    }
}
