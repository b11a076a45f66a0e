/*
 * Masks digits four to seven of an eleven-character phone number for display.
 */
package com.synero.module.personal.utils;

/**
 * Hides the middle of a phone number for display.
 */
public class PhoneMaskUtil {

    /** "13812345678" gives "138****5678"; anything not 11 characters long is returned as it is. */
    public static String mask(String mobile) {
        // A null number passes through as null.
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }
}
