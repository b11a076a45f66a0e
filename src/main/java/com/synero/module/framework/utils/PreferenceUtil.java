/*
 * Static getters and setters over the default SharedPreferences of the given context, looked up
 * again on every call instead of held. Each short getter passes its fixed default to the overload
 * that takes one, so both forms share one read path. Every put uses commit, so it blocks until
 * written and the next get sees the value.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences. A key never written reads as "", 0 or false unless a default
 * is given.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /**
     * Unlike getString, a null default passes straight through, so a missing key can read as null
     * here.
     */
    public static String getStringDefaultValue(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * A stored 0 and a missing key read the same with the default of 0, so use a distinct default
     * to tell them apart.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
