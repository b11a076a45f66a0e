/*
 * Holds one record as plain String properties, read and written only through paired getters and
 * setters with no validation or conversion. Every field is a String, including ones whose values
 * look numeric, so callers must parse or compare text themselves. The class implements
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or renaming a field makes copies serialized before the change unreadable.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * 评论类
 */
public class GDCommentMyBean implements Serializable {

    private String id;
    private String avatar;
    private String nick_name;
    private String top_pid;
    private String pid;
    private String to_nick_name;
    private String obj_id;
    private String content;
    /**
     * Kept as text, so a caller that changes this count must parse it first; a null or non-numeric
     * value is stored as given.
     */
    private String up_num;
    private String has_uper;
    private String time_str;
    private String obj_title;
    private String tpe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTop_pid() {
        return top_pid;
    }

    public void setTop_pid(String top_pid) {
        this.top_pid = top_pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUp_num() {
        return up_num;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }

    public String getHas_uper() {
        return has_uper;
    }

    public void setHas_uper(String has_uper) {
        this.has_uper = has_uper;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getObj_title() {
        return obj_title;
    }

    public void setObj_title(String obj_title) {
        this.obj_title = obj_title;
    }

    public String getTpe() {
        return tpe;
    }

    public void setTpe(String tpe) {
        this.tpe = tpe;
    }
}
