// Stand-in for the Baidu Map SDK (not served): SDK start-up, which only keeps the context.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start-up of the map SDK. The stand-in has no map service; it keeps the application context.
 */
public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
