/*
 * Wraps Android's Base64 with NO_WRAP, so encoded text has no line breaks, and moves values as
 * char arrays instead of strings.
 */
package com.synero.module.framework.utils;

import android.util.Base64;

/**
 * Base64 on one line, as characters.
 */
public class DevBase64Util {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(char[] data) {
        return Base64.decode(new String(data), Base64.NO_WRAP);
    }
}
