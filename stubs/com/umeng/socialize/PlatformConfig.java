// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): the platforms' app keys.
package com.umeng.socialize;

/**
 * The keys the app registers for each platform. The stand-in talks to no platform, so they are
 * not kept.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}
