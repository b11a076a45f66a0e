/*
 * Mutable row model for the message list; all four fields have setters, so rows can be built in
 * code as well as read from a reply. sendGift is not derived from imageUrl here, so whoever fills
 * a row must set both.
 */
package com.synero.module.mastershow.bean;

/**
 * One line of the room's message list: a chat line, or a gift line when sendGift is true
 * (imageUrl is then the gift image). Rows come from the comment history or are built from socket
 * messages.
 */
public class CommentBean {

    private String nick_name;
    private String content;
    private String imageUrl;
    private boolean sendGift;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSendGift() {
        return sendGift;
    }

    public void setSendGift(boolean sendGift) {
        this.sendGift = sendGift;
    }
}
