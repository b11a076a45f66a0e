// Stand-in for the UMeng push OPPO vendor channel (not served): the channel cannot be had here.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

/**
 * OPPO push channel registration. The vendor service is not available, so this only logs it;
 * messages still come through the UMeng channel.
 */
public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        // Only logs; the appKey and appSecret are ignored.
        Log.i("OppoRegister", "OPPO push channel is not available on this device");
    }
}
