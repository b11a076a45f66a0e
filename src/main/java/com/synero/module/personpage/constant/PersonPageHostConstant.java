/*
 * Reads the WenBa entry from the "map" section of the app's host configuration once, when the
 * class loads, and falls back to an empty string when that entry is absent.
 */
package com.synero.module.personpage.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class PersonPageHostConstant {

    //文吧
    public static String WenBa_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("WenBa") != null ? ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("WenBa").toString() : "";
}
