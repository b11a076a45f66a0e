/*
 * Data of one row in the v5 message list. Server values are read-only except is_read, which has a
 * setter so the local copy can change without a new fetch. showCheck and check are local only and
 * drive edit mode.
 */
package com.synero.module.personal.bean;

/**
 * One v5 notice message (v5/message).
 */
public class MessageNoticeBean {

    private String id;
    /** link dispatched when the message is tapped */
    private String dispatch;
    /** "0" unread, "1" read */
    private String is_read;
    private String content;
    private String app_name;
    private String received_at;
    private String title;
    /** local: the row shows its check box (edit mode) */
    private boolean showCheck;
    /** local: the row is checked */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getDispatch() {
        return dispatch;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Changes only this object; nothing here sends the new state to the server.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getContent() {
        return content;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getReceived_at() {
        return received_at;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    /**
     * Both local flags start false for every parsed message, because boolean fields default to
     * false.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
