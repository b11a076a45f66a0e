/*
 * Sets two preference flags, named for the non-Wi-Fi playback tips, back to true, then closes
 * every activity that ActivityTaskManager tracks.
 */
package com.weltavo.app.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.ActivityTaskManager;

public class ExitAppUtil {
    /**
     * 退出App
     */
    public static void exitApp() {
        //重置非WiFi播放提示的标识
        PreferenceUtil.putBoolean(PalauApplication.getContext(), "needPlayerNoWifi_tip", true);
        PreferenceUtil.putBoolean(PalauApplication.getContext(), "needPlayerNoWifi_tip_live", true);
        // The flags are written before the activities close.
        ActivityTaskManager.getInstance().closeAllActivity();
    }
}
