/*
 * All three values are text as the server sends them, so invite_num must be parsed before any
 * arithmetic.
 */
package com.synero.module.personal.bean;

/**
 * Invitation info (v4/users/invitation): the user's own code, how many joined with it and the page
 * to share.
 */
public class RecommendInviteBean {
    private String invite_code;
    private String invite_num;
    private String share_url;

    public String getInvite_code() {
        return invite_code;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public String getShare_url() {
        return share_url;
    }
}
