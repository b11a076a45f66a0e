/*
 * Wraps a single up_num value, stored as a String, with getter and setter.
 */
package com.synero.module.live.bean;

/**
 * 点赞
 */
public class LikeBean {

    private String up_num;

    public String getUp_num() {
        return up_num;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }
}
