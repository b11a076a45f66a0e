/*
 * Read-only; scores stays a string and is never parsed here.
 */
package com.synero.module.mastershow.bean;

/**
 * The user's credit total, as text.
 */
public class CreditBean {

    private String scores;

    public String getScores() {
        return scores;
    }
}
