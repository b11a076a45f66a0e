/*
 * Reads the debuggable flag from the app's own ApplicationInfo, not whether a debugger is
 * attached.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether this build is debuggable.
 */
public class DebuggerUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
