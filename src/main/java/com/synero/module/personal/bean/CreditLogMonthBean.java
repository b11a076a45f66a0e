/*
 * Holds the month header text of one credit log row; nothing here works it out, the list that
 * builds the rows sets it.
 */
package com.synero.module.personal.bean;

/**
 * Month header of a credit log row: "本月", "yyyy-MM", or "" when an earlier row already shows
 * the same month.
 */
public class CreditLogMonthBean {

    private String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
