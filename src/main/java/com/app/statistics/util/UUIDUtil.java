/*
 * Makes identifiers for statistics records from random version-4 UUIDs in their 36-character text
 * form.
 */
package com.app.statistics.util;

import java.util.UUID;

/**
 * Identifiers of statistics records.
 */
public class UUIDUtil {

    /** A new random UUID each call. */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
