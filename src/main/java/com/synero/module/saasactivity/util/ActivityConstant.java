package com.synero.module.saasactivity.util;

/**
 * Settings of the activity list.
 */
public class ActivityConstant {

    // 活动列表样式：1 每行两个，其他 每行一个
    public static int Style_Activity_Show = 1;
}
