/*
 * Read-only. need_pay is a primitive int, so if it is never set it stays 0, which means the gift
 * counts as sent.
 */
package com.synero.module.mastershow.bean;

/**
 * Reply of a gift order: need_pay 1 means pay_data must go to the pay page first, 0 means the gift
 * is sent already.
 */
public class GiftPayBean {

    private int need_pay;
    private String pay_data;

    public int getNeed_pay() {
        return need_pay;
    }

    public String getPay_data() {
        return pay_data;
    }
}
