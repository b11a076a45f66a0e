/*
 * Holds one shared service, built when this class is first initialized, so StatisticsConfig.domain
 * must be set before the first getSevice() call.
 */
package com.app.statistics.api;

public class StatisticsRetrofitUtils {
    private final static StatisticsServiceApi SINGLETON = new StatisticsRetrofit().getService();

    /**
     * 获取原始网络请求的接口，如果有需要使用到底层的接口，可以使用该接口进行访问
     *
     * @return 原始网络请求接口
     */
    public static StatisticsServiceApi getSevice() {
        return SINGLETON;
    }
}
