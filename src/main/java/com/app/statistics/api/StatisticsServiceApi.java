/*
 * Retrofit interface with four POST endpoints, each relative to StatisticsConfig.domain, that take
 * a StatisticsJsonBody and emit the response as a String.
 */
package com.app.statistics.api;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatisticsServiceApi {
    // app 启动接口
    @POST("stat/deviceStartUp")
    Observable<String> startUp(@Body StatisticsJsonBody body);

    // 点击事件接口
    @POST("stat/event")
    Observable<String> eventLog(@Body StatisticsJsonBody body);

    // 浏览记录接口
    @POST("stat/visitBase")
    Observable<String> baseVisitLog(@Body StatisticsJsonBody body);

    @POST("stat/visit")
    Observable<String> visitLog(@Body StatisticsJsonBody body);

}
