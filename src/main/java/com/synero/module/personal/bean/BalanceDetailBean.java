/*
 * Read-only holder of one balance log row; all fields stay strings, so the amount keeps its sign
 * and formatting as received.
 */
package com.synero.module.personal.bean;

/**
 * One row of the balance log (v4/balance/log).
 */
public class BalanceDetailBean {
    private String title;
    /** signed yuan, e.g. "+10.00" */
    private String amount;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    private String created_at;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }
}
