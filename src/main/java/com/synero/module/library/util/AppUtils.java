/*
 * One static helper; trim() drops every character up to the space, so text of tabs or newlines
 * also counts as blank.
 */
package com.synero.module.library.util;

/**
 * Text checks.
 */
public class AppUtils {

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
