/*
 * One row of the bill list. All four values are text, so amount keeps the server's form and
 * nothing here rounds or formats the yuan.
 */
package com.synero.module.personal.bean;

/**
 * One payment order (v4/pay/order/getorderlist).
 */
public class MyBillBean {
    private String title;
    /** yuan */
    private String amount;
    /** order state as shown, e.g. "已支付" */
    private String status_text;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getCreated_at() {
        return created_at;
    }
}
