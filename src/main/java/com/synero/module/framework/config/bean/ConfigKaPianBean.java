/*
 * Nothing here assigns the fields, so each reads null until filled; all three are text, so on/off
 * checks must compare strings, and null counts as off.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * Card section of the remote configuration. show_tags and show_title are "1" to turn them on;
 * tag_position says where card tags go.
 */
public class ConfigKaPianBean implements Serializable {

    private String show_tags;
    private String tag_position;
    private String show_title;

    public String getShow_tags() {
        return show_tags;
    }

    public String getTag_position() {
        return tag_position;
    }

    public String getShow_title() {
        return show_title;
    }
}
