/*
 * Wraps the single order-number string that the recharge answer returns.
 */
package com.synero.module.personal.bean;

/**
 * Recharge order answer (v4/balance/recharge): the order number handed to the pay route.
 */
public class PaySn {
    private String pay_sn;

    public String getPay_sn() {
        return pay_sn;
    }
}
