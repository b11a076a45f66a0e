// Stand-in for the UMeng push vivo vendor channel (not served): the channel cannot be had here.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/**
 * vivo push channel registration. The vendor service is not available, so this only logs it;
 * messages still come through the UMeng channel.
 */
public class VivoRegister {
    public static void register(Context context) {
        // Only logs; the library registers with vivo push.
        Log.i("VivoRegister", "vivo push channel is not available on this device");
    }
}
