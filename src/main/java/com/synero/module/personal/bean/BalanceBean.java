package com.synero.module.personal.bean;

/**
 * 用户余额 (v4/balance/user_balance).
 */
public class BalanceBean {
    /** yuan, e.g. "12.50" */
    private String balance;

    public String getBalance() {
        return balance;
    }
}
