/*
 * Wraps the tag texts of one activity; txt stays null unless it is filled.
 */
package com.synero.module.saasactivity.entity;

import java.util.List;

/**
 * The tags of one activity; the list rows show the first three texts.
 */
public class ActivityTagsEntity {

    private List<String> txt;

    public List<String> getTxt() {
        return txt;
    }
}
