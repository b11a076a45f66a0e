/*
 * Process-wide static fields for app start-up data: a generated uuid, and entry and leave times in
 * whole seconds.
 */
package com.app.statistics.bean;

import android.text.TextUtils;

import com.app.statistics.util.UUIDUtil;

/**
 * app 统计启动应用参数
 */
public class AppStartUpAttribute {

    public static String start_up = "1";
    public static String uuid = "";

    public static String START_TIME = "";
    public static String LEAVE_TIME = "";

    /**
     * 生成uuid
     */
    public static void getUUID() {
        uuid = UUIDUtil.getUUID();
    }

    /**
     * 进入应用时间（秒），只记录一次
     */
    public static String getSTART_TIME() {
        // Recorded only on the first call: 5999 ms since the epoch gives "5", and later calls
        // return that value unchanged.
        if (TextUtils.isEmpty(START_TIME)) {
            START_TIME = System.currentTimeMillis() / 1000 + "";
        }
        return START_TIME;
    }

    /**
     * 离开应用时间（秒）
     */
    public static String getLEAVE_TIME() {
        LEAVE_TIME = System.currentTimeMillis() / 1000 + "";
        return LEAVE_TIME;
    }
}
