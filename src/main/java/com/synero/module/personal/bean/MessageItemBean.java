/*
 * Data of one row in the old message list. id is an int but is_read is text, so an unread check
 * compares the string "0" rather than a number.
 */
package com.synero.module.personal.bean;

/**
 * One old (v4) user message (v4/users/messages).
 */
public class MessageItemBean {

    private int id;
    /** dispatched when the message is tapped */
    private String url;
    private String title;
    private String content;
    private String created_at;
    /** "0" unread, "1" read */
    private String is_read;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIs_read() {
        return is_read;
    }
}
