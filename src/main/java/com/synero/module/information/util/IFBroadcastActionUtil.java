/*
 * Holds three string constants, each equal to its own name, for use as shared action keys.
 */
package com.synero.module.information.util;

public class IFBroadcastActionUtil {
    /** 换频道 ACTION */
    public static final String ACTION_CHANGE_CHANNEL="ACTION_CHANGE_CHANNEL";
    public static final String action_refresh_all = "action_refresh_all";
    public static final String ACTION_SHOW_AREA_POP = "ACTION_SHOW_AREA_POP" ;
}
