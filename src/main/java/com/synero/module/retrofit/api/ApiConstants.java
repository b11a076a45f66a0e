/*
 * Picks one of three hosts from HostConstant by a number.
 */
package com.synero.module.retrofit.api;

import com.synero.module.framework.constant.HostConstant;

/**
 * The base address of a retrofit by its host type.
 */
public class ApiConstants {
    /**
     * Type 1 has no case of its own; it and any unknown number both reach the Api host.
     */
    private static final int TYPE_API = 1;
    private static final int TYPE_APP = 2;
    private static final int TYPE_UPLOAD = 3;

    /** The host of the given type; the Api host for any other number. */
    public static String getHost(int type) {
        switch (type) {
            case TYPE_APP:
                return HostConstant.App_Host;
            case TYPE_UPLOAD:
                return HostConstant.Upload_Host;
            default:
                return HostConstant.Api_Host;
        }
    }
}
