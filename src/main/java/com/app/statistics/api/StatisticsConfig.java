/*
 * Static settings: appId is read on each request, domain once when the client is built.
 */
package com.app.statistics.api;

public class StatisticsConfig {
    public static String domain = "";  // 	接口域名
    public static String appId = "";  // 接口appId
    public static String secretKey = ""; // 接口密钥
}
