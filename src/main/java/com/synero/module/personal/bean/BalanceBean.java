/*
 * Carries only the balance string; no conversion happens here.
 */
package com.synero.module.personal.bean;

/**
 * 用户余额 (v4/balance/user_balance).
 */
public class BalanceBean {
    /** hundredths of a yuan, e.g. "1250" */
    private String balance;

    public String getBalance() {
        return balance;
    }
}
