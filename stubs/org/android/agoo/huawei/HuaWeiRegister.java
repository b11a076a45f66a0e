// Stand-in for the UMeng push Huawei vendor channel (not served): the channel cannot be had here.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

/**
 * Huawei push channel registration. The vendor service is not available, so this only logs it;
 * messages still come through the UMeng channel.
 */
public class HuaWeiRegister {
    public static void register(Application application) {
        // Only logs; the library registers with Huawei push.
        Log.i("HuaWeiRegister", "Huawei push channel is not available on this device");
    }
}
