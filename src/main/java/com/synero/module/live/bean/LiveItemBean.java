/*
 * Mutable record of one episode. Every field except intro has both a getter and a setter, so items
 * can be built or edited in code as well as filled from a reply. Addresses and released_at stay
 * plain text; nothing here checks or parses them.
 */
package com.synero.module.live.bean;

/**
 * 点播分期/片段: one episode or segment. check is local only and marks the item playing now.
 */
public class LiveItemBean {

    private String id;
    private String title;
    private String play_url;
    private String player_bg;
    private String released_at;
    private String media_type;
    private String link;
    private String intro;
    /**
     * Defaults to false. Nothing here keeps it unique, so a list can hold several checked items
     * unless the caller clears the others.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getPlayer_bg() {
        return player_bg;
    }

    public void setPlayer_bg(String player_bg) {
        this.player_bg = player_bg;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
