/*
 * Turns a past time in epoch seconds into a relative label by comparing it with the current clock,
 * using the first bucket it fits.
 */
package com.synero.module.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How long ago a time (in seconds since 1970) was, as a list shows it.
 */
public class DateUtils {

    public static String getTimeFormatText(long seconds) {
        // Whole elapsed seconds; the integer division drops milliseconds. A time in the future
        // gives a negative diff, so it takes the first branch.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return diff / 60 + "分钟前";
        }
        if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        // Thirty days is 2,592,000 seconds; for example, a diff of 200,000 gives 200000 / 86400 =
        // 2 days.
        if (diff < 86400 * 30) {
            return diff / 86400 + "天前";
        }
        // Anything older shows its calendar date, formatted with a new formatter on each call in
        // the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
