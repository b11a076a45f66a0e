/*
 * Holds only the user's credit total, kept as the server's text.
 */
package com.synero.module.personal.bean;

/**
 * The user's credit summary (v4/credit/mine).
 */
public class CreditHomeData {
    private String my_credit;

    public String getMy_credit() {
        return my_credit;
    }
}
