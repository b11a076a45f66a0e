/*
 * Holds the weather service host, read once at class load from the host configuration's map.
 */
package com.synero.module.citycenter.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class CCHostConstant {
    public static String Weather_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Weather").toString();

}
