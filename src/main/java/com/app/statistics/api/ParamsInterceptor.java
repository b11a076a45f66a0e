/*
 * Adds signing headers to outgoing OkHttp calls. intercept() builds a copy of the request with
 * appId from StatisticsConfig plus sequence, timestamp and nonce values from TimeUtil and
 * SignUtil. For POST it then asks SignUtil for a signature over that copy, attaches it, and sends
 * the rebuilt request down the chain. It also logs the URL and, for StatisticsJsonBody payloads,
 * the parameter keys.
 */
package com.app.statistics.api;

import android.util.Log;

import com.app.statistics.util.SignUtil;
import com.app.statistics.util.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求参数签名拦截器
 */
public class ParamsInterceptor implements Interceptor {

    private final static String TAG = "ParamsInterceptor";


    /**
     * 网络公共参数
     */
    private static Map<String, String> requestParams = new HashMap<>();

    /**
     * 重写父类的 intercept() 方法，在此方法里为原 Request 添加指定的 URL以及 Header 请求头
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //获取最初始的请求
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        String appId = StatisticsConfig.appId;
        // 一次性序列号：当前时间 + 10位随机串
        String sequence = TimeUtil.getTime() + SignUtil.createNonce(10);
        // 当前系统时间
        String timestamp = TimeUtil.getTime();
        // 随机数
        String nonce = TimeUtil.getTime() + SignUtil.createNonce(3);

        // 设置请求地址
        builder.url(urlBuilder.build());
        //添加请求头公共请求头appId sequence timestamp nonce
        builder.addHeader("appId", appId);
        builder.addHeader("sequence", sequence);
        builder.addHeader("timestamp", timestamp);
        builder.addHeader("nonce", nonce);
        // 根据请求方式来进行分发参数
        String method = request.method().toUpperCase();
        // The method is upper-cased first, so a lower-case verb still matches; any verb other than
        // POST goes to an empty branch.
        switch (method) {
            case "GET":
                break;
            case "POST":
                RequestBody requestBody = request.body();
                // 生成签名
                String signature = SignUtil.createSignature(builder.post(requestBody).build());
                builder.addHeader("signature", signature);
                // Reassigning request is what makes the added headers and signature reach
                // chain.proceed below.
                request = builder.url(urlBuilder.build()).post(requestBody).build();
            default:
                break;
        }
        Log.e(TAG, "networking: " + request.url().toString());
        if (request.body() instanceof StatisticsJsonBody) {
            // Only the keys are logged; the values hold the user's phone number, ids and location.
            Log.e(TAG, "networkingParams: " + ((StatisticsJsonBody) request.body()).getData().keySet());
        }

        return chain.proceed(request);
    }


}
