/*
 * Lazily builds one shared OkHttpClient with 20-second timeouts, the given signing and logging
 * interceptors, the SSLSocketClient socket factory and hostname verifier, and the given cache.
 * Only the arguments of the first call take effect; later calls return the stored client and
 * ignore their arguments.
 */
package com.synero.module.retrofit.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Okhttp初始化类
 * 使用单例初始化okhttp
 */
public enum OkhttpUtils {
    INSTANCE;

    /**
     * 连接超时
     */
    public static final int CONNECT_TIME_OUT = 20 * 1000;
    /**
     * 读取超时
     */
    public static final int READ_TIME_OUT = 20 * 1000;

    /**
     * okhttp实例
     */
    public static OkHttpClient sOkHttpClient;

    /**
     * 初始化okhttp实例
     *
     * @param signInterceptor 签名拦截器
     * @param logInterceptor  日志拦截器
     * @param okhttpCache     okhttp缓存
     */
    public OkHttpClient getsOkHttpClient(Interceptor signInterceptor, HttpLoggingInterceptor logInterceptor, Cache okhttpCache) {
        if (sOkHttpClient == null) {
            // Application interceptors run in the order they are added, so the logger sees the
            // request after the signing interceptor has changed it.
            sOkHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(signInterceptor)
                    .addInterceptor(logInterceptor)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .cache(okhttpCache)
                    .build();
        }
        return sOkHttpClient;
    }

}
