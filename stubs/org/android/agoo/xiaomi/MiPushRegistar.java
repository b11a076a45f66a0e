// Stand-in for the UMeng push Xiaomi vendor channel (not served): the channel cannot be had here.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/**
 * Xiaomi push channel registration. The vendor service is not available, so this only logs it;
 * messages still come through the UMeng channel.
 */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        // Only logs; the appId and appKey are ignored.
        Log.i("MiPushRegistar", "Xiaomi push channel is not available on this device");
    }
}
