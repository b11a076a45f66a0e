// Stand-in for the Baidu Map SDK (not served): SDK start-up, which has nothing to start.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start-up of the map SDK. The stand-in has no map service, so there is nothing to set up.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
