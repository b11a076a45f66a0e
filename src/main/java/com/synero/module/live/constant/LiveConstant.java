/*
 * Loads the "Live" host string from AppCenter's config map once, when the class is initialized.
 */
package com.synero.module.live.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * 直播配置
 */
public class LiveConstant {

    /**
     * If the "map" or "Live" entry is absent, the chained get and toString throw
     * NullPointerException while the class initializes.
     */
    public static String Live_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Live").toString();
}
