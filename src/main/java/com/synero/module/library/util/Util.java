/*
 * Collects unrelated static helpers. They read application meta-data, check whether a package is
 * installed, and validate phone, password and email formats with regular expressions. They also
 * show or hide the soft keyboard and build an encoded query string from MyParams. Only
 * isFastDoubleClick keeps state: the time of its last call, shared by every caller in the process.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.synero.module.library.base.MyParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers: manifest meta-data, installed apps, input checks, the soft keyboard and query
 * strings.
 */
public class Util {
    /**
     * Shared by every caller of isFastDoubleClick; it starts at 0, so the first call in a process
     * is never reported as fast.
     */
    private static long lastClickTime;

    /** A manifest meta-data value of the application, or "" when absent. */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // The value is returned through toString, so integer or boolean meta-data comes
                // back as its text form, such as "3" or "true".
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** True when called again within half a second of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 and 1400 ms are 400 apart, which is under 500, so the second
        // returns true. The time is stored even when true, so taps 300 ms apart keep returning
        // true for as long as they continue.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Whether an app with this package is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 ask for the bare package info; the call succeeds when the package is found
            // and throws NameNotFoundException when it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileValid(String mobile) {
        // Pattern.matches tests the whole string, so "12345678901" passes, while "+8612345678901"
        // or a 12-digit number fails.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    /** 6 to 16 characters, holding both digits and letters. */
    public static boolean isPassword(String password) {
        // The lookaheads require at least one digit and one ASCII letter, and every character must
        // be printable ASCII other than space (0x21 to 0x7e). So "abc123" passes, while "abcdef"
        // and "abc 123" fail.
        return password != null && Pattern.matches("^(?=.*\\d)(?=.*[A-Za-z])[\\x21-\\x7e]{6,16}$", password);
    }

    /** 8 to 16 characters, holding both digits and letters. */
    public static boolean isPayPassword(String password) {
        // Same rule with a minimum of 8 characters: "abc12345" passes and "abc1234" fails.
        return password != null && Pattern.matches("^(?=.*\\d)(?=.*[A-Za-z])[\\x21-\\x7e]{8,16}$", password);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    public static void hideInputMethod(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token must belong to a window that currently has the keyboard; flags 0 hide it
            // whether or not it was opened explicitly.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard when it is hidden and hides it when it is shown; the
            // HIDE_NOT_ALWAYS hide flag keeps a keyboard the user opened explicitly from being
            // hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** The parameters as "&amp;k=v&amp;k=v", values URL-encoded, to append to a route. */
    public static String appendParams(MyParams params) {
        StringBuilder builder = new StringBuilder();
        // Every pair starts with '&', so the result is meant to follow an existing query part, and
        // an empty MyParams gives "". Keys go in as they are, and values are encoded with null
        // treated as empty. For example, id "a b" gives "&id=a+b".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                builder.append('&').append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on the Java platform, so this branch is not reached in
                // practice.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
