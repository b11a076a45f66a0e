// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): the platforms' app keys.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the keys the app registers for each platform. The stand-in talks to no platform, so the
 * keys are only kept.
 */
public class PlatformConfig {

    private static final Map<String, String> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin.appId", appId);
        KEYS.put("weixin.appSecret", appSecret);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put("sina.appKey", appKey);
        KEYS.put("sina.appSecret", appSecret);
        KEYS.put("sina.redirectUrl", redirectUrl);
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qq.appId", appId);
        KEYS.put("qq.appKey", appKey);
    }

    public static void setWXFileProvider(String authority) {
        KEYS.put("weixin.fileProvider", authority);
    }

    public static void setQQFileProvider(String authority) {
        KEYS.put("qq.fileProvider", authority);
    }

    public static void setSinaFileProvider(String authority) {
        KEYS.put("sina.fileProvider", authority);
    }
}
