/*
 * When http.agent is unset the text starts with a space, and when package info is unavailable it
 * ends in "Palau/".
 */
package com.synero.module.framework.network.utils;

import com.synero.module.framework.utils.AppCenter;

/**
 * The User-Agent the app's requests send: the system's http.agent followed by "Palau/&lt;versionName&gt;".
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        return System.getProperty("http.agent", "") + " Palau/" + AppCenter.INSTANCE.appVersionName();
    }
}
