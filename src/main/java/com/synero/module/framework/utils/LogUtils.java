/*
 * Wraps android.util.Log so every level, with or without a Throwable, is written only while the
 * public static SHOW_LOG flag is true. Other classes in this package call it with their own tags.
 */
package com.synero.module.framework.utils;

import android.util.Log;

/**
 * 控制日志打印
 */
public class LogUtils {

    /**
     * Global switch read on every call. Setting it to false silences all LogUtils output in the
     * process from then on.
     */
    public static boolean SHOW_LOG = true;

    public static void v(String tag, String msg) {
        if (SHOW_LOG)
            Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (SHOW_LOG)
            Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (SHOW_LOG)
            Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (SHOW_LOG)
            Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (SHOW_LOG)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (SHOW_LOG)
            Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (SHOW_LOG)
            Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (SHOW_LOG)
            Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (SHOW_LOG)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (SHOW_LOG)
            Log.e(tag, msg, tr);
    }
}
