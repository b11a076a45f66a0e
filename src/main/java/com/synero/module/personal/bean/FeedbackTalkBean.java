/*
 * One bubble of the feedback chat: type picks the side and the other fields fill the bubble. type
 * is text, so the check for a support reply tests the string "1".
 */
package com.synero.module.personal.bean;

/**
 * One message of the feedback conversation (v4/feedback).
 */
public class FeedbackTalkBean {

    /** "1" = a reply from support (shown on the left), otherwise the user's own message */
    private String type;
    private String created_at;
    private String avatar;
    private String content;

    public String getType() {
        return type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }
}
