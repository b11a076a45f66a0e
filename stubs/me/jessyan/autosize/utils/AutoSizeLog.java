// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): its debug log.
package me.jessyan.autosize.utils;

import android.util.Log;

/** Writes debug lines to logcat under the tag "AndroidAutoSize". */
public class AutoSizeLog {

    private static final String TAG = "AndroidAutoSize";

    public static void d(String message) {
        // Always logs; the library logs only in debug mode.
        Log.d(TAG, message);
    }
}
