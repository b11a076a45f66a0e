/*
 * Passes the online check to DeviceUtils.getNetStatus and returns its answer unchanged.
 */
package com.synero.module.library.util;

import android.content.Context;

import com.synero.module.framework.utils.DeviceUtils;

/**
 * Whether the device is online.
 */
public class NetWorkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.getNetStatus(context);
    }
}
