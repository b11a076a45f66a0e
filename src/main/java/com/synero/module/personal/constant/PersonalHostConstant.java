/*
 * Holds the host of the personal module's services, taken from the app's host config.
 */
package com.synero.module.personal.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class PersonalHostConstant {

    /**
     * Read once at class load; throws if the host config has no "map" entry or it lacks
     * "Personal".
     */
    public static String Personal_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Personal").toString();
}
