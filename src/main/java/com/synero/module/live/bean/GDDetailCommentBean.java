/*
 * Read-only holder of one comment's id, avatar, nick name, text and a time label kept as text. It
 * is Serializable, so it can travel in an Intent or a Bundle.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * 点播详情页评论
 */
public class GDDetailCommentBean implements Serializable {

    private String id;
    private String avatar;
    private String nick_name;
    private String content;
    private String time_str;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getContent() {
        return content;
    }

    public String getTime_str() {
        return time_str;
    }
}
