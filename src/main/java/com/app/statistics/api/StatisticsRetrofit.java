/*
 * Builds the OkHttp client and Retrofit instance once per construction and exposes the generated
 * StatisticsServiceApi. Application interceptors run in the order they are added: the Content-Type
 * header, the body logger, then ParamsInterceptor. The logger therefore sees the request before
 * the signing headers are attached.
 */
package com.app.statistics.api;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求封装
 */
public class StatisticsRetrofit {
    /**
     * Both timeouts are in milliseconds, so 20000 means 20 seconds.
     */
    public final static int CONNECT_TIME_OUT = 20000;   // 连接时间超时设定
    public final static int READ_TIME_OUT = 20000;      // 读取数据超时设定

    final StatisticsServiceApi service;

    /**
     * Package-private, so instances are created only inside this package, as
     * StatisticsRetrofitUtils does.
     */
    StatisticsRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            request.addHeader("Content-Type", "application/json; charset=utf-8");
            return chain.proceed(request.build());
        });

        // 日志拦截器配置(用于Log拦截)
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logging);

        // 网络请求配置
        httpClient.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)        // 设置超时时间
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new ParamsInterceptor());                    // 设置签名拦截器

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StatisticsConfig.domain)                                          // 加入根地址
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(httpClient.build())                         // 加载okhttp
                .build();
        service = retrofit.create(StatisticsServiceApi.class);   // 加载自定义接口
    }

    /**
     * 返回自定义网络请求接口，用于请求调用
     *
     * @return 自定义网络请求接口
     */
    public StatisticsServiceApi getService() {
        return service;
    }

}
