/*
 * Works out the id once per process in the constructor and holds it in a static field that getUuid
 * reads. Construct it before calling getUuid, which returns null until then. Later constructions
 * return at once, so the first context given wins.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id that stays the same across starts: made once from ANDROID_ID (or at random when
 * that is missing or the known emulator value) and kept in preferences.
 */
public class DeviceUUIDUtil {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String BUGGY_ANDROID_ID = "9774d56d682e549c";
    private static UUID uuid;

    public DeviceUUIDUtil(Context context) {
        // The class lock means concurrent first constructions still produce one id.
        synchronized (DeviceUUIDUtil.class) {
            if (uuid != null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            // A stored id always wins, so a random id made on an earlier start stays fixed.
            if (id != null) {
                uuid = UUID.fromString(id);
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.isEmpty() && !BUGGY_ANDROID_ID.equals(androidId)) {
                // Name-based UUID from the id bytes, so the same ANDROID_ID always yields the same
                // UUID.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                uuid = UUID.randomUUID();
            }
            // commit writes synchronously, so the id is on disk before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
        }
    }

    public static UUID getUuid() {
        return uuid;
    }
}
