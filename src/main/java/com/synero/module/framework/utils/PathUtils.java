/*
 * Reports whether external storage is mounted and gives its absolute path. Check the first before
 * relying on the second, which returns a path either way.
 */
package com.synero.module.framework.utils;

import android.os.Environment;

/**
 * The shared storage card.
 */
public class PathUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
