/*
 * Passes the call through to DensityUtil.getStatusBarHeight for the given activity, in whatever
 * unit that method returns.
 */
package com.synero.module.statusbar.util;

import android.app.Activity;

import com.synero.module.library.util.DensityUtil;

/**
 * The height of the system status bar.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Activity activity) {
        return DensityUtil.getStatusBarHeight(activity);
    }
}
