/*
 * Reads each host once, when the class initialises, from AppCenter.HostConfig's "map"; a host left
 * blank in the settings comes back as "" rather than null.
 */
package com.synero.module.framework.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * The hosts of the app's servers, from the app's settings; each ends with "/".
 */
public class HostConstant {
    public static String Api_Host = host("Api");
    public static String App_Host = host("App");
    public static String Upload_Host = host("Upload");

    private static String host(String name) {
        return ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get(name).toString();
    }
}
