/*
 * Reports whether runtime permissions are granted. It checks single permissions, or any number of
 * permission arrays together, which pass only if every entry is granted.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCheckUtil {
    public static boolean permission(Context context, String[]... permission) {
        boolean success = true;
        for (String[] perms : permission) {
            for (String perm : perms) {
                // The break only leaves the inner array, but success can never become true again,
                // so a single missing permission anywhere makes the result false.
                if (!permission(context, perm)) {
                    success = false;
                    break;
                }
            }
        }
        return success;
    }

    public static boolean permission(Context context, String permission) {

        // Below Android M, permissions are granted at install time, so the result is always true
        // without a check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
