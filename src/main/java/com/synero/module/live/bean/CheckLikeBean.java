/*
 * Carries a single is_liked value as a String through one getter and setter.
 */
package com.synero.module.live.bean;

/**
 * 评论点赞检测
 */
public class CheckLikeBean {

    private String  is_liked;

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }
}
