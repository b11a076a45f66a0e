/*
 * Holds host addresses read once at class load: Node from the app host config's "map" entry, Api
 * copied from HostConstant.
 */
package com.synero.module.information.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class InformationHostConstant {

    public static String Node_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Node").toString();
    public static String Api_Host = HostConstant.Api_Host;
}
