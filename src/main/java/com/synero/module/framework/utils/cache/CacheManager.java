/*
 * Process-wide singleton: call init once before instance(), which returns null until then. Values
 * go in through toString and come back as strings, so a number put in reads back as its text.
 */
package com.synero.module.framework.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value cache that web pages use through the bridge, kept as text in the preferences file
 * "palau_cache".
 */
public class CacheManager {
    private static CacheManager instance;
    private final SharedPreferences store;

    private CacheManager(Context context) {
        store = context.getSharedPreferences("palau_cache", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Holding the application context keeps an activity passed to init from being
            // retained.
            instance = new CacheManager(context.getApplicationContext());
        }
    }

    public static CacheManager instance() {
        return instance;
    }

    public Object getObject(String key) {
        // A missing key gives null.
        return store.getString(key, null);
    }

    public void put(String key, Object value) {
        // A null value is passed to putString as null, which SharedPreferences treats as removing
        // the key.
        store.edit().putString(key, value == null ? null : value.toString()).commit();
    }

    public void remove(String key) {
        store.edit().remove(key).commit();
    }
}
