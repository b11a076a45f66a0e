/*
 * Sends user-action events to Umeng's MobclickAgent through the application context. logClickEvent
 * is logEvent with the action fixed to "click". The event ID is built by joining module, action
 * and target type with underscores.
 */
package com.synero.module.framework.utils;

import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.PalauApplication;

/**
 * 统计工具类，封装前台埋点上报
 */
public class StatisticsUtils {

    /**
     * 点击事件统计
     * @param moduleType    操作模块类型
     * @param queryValue    文字搜索关键字
     * @param channelType   操作模块子分类，一般用于标识频道
     * @param queryPosition 列表用户查看项位置（顺序编号）
     */
    public static void logClickEvent(String moduleType, String targetType, String queryValue, String channelType, int queryPosition, String queryNum) {
        logEvent(moduleType, "click", targetType, queryValue, channelType, queryPosition, queryNum);
    }

    /**
     * 统计
     * @param moduleType    操作模块类型
     * @param action        操作类型
     * @param targetType    推荐搜索关键字
     * @param queryValue    文字搜索关键字
     * @param channelType   操作模块子分类，一般用于标识频道
     * @param queryPosition 列表用户查看项位置（顺序编号）
     */
    public static void logEvent(String moduleType, String action, String targetType, String queryValue, String channelType, int queryPosition, String queryNum) {
        // The event ID for moduleType "home" with targetType "banner" is "home_click_banner", and
        // channelType is sent as the event label.
        MobclickAgent.onEvent(PalauApplication.getContext(), moduleType + "_" + action + "_" + targetType, channelType);
    }
}
