/*
 * Getter-only Serializable holder of a received reply, whose fields are only set when the reply is
 * parsed; none has a default, so each starts as null.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * A reply the user received on a news comment. y_comment is the quoted original comment (may be
 * empty) and header the replier's avatar address.
 */
public class CommentRecieveBean implements Serializable {

    private String dispatch;
    private String news_title;
    private String nick_name;
    private String addtime_str;
    private String content;
    private String y_comment;
    private String header;

    public String getDispatch() {
        return dispatch;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAddtime_str() {
        return addtime_str;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returned as stored, so an absent quote may come back as null as well as empty.
     */
    public String getY_comment() {
        return y_comment;
    }

    /**
     * Returned as stored, so it is null when the reply carried no avatar.
     */
    public String getHeader() {
        return header;
    }
}
