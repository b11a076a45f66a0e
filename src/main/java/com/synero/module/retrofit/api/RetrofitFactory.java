/*
 * Builds a new OkHttp client and Retrofit instance for the given base URL on each
 * getRetrofitUpload call, and returns the generated implementation of the given service interface.
 * Each request first passes through an interceptor that adds User-Agent and X-Getui-Guid headers,
 * then through header-level logging. Bodies are converted with Gson, and calls are adapted to
 * RxJava2 types. The static okHttpClient field is overwritten by every construction, so it holds
 * the most recently built client.
 */
package com.synero.module.retrofit.api;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {

    /**
     * Both timeouts are applied in milliseconds, so 20000 means 20 seconds.
     */
    public static final int READ_TIME_OUT = 20000;
    public static final int CONNECT_TIME_OUT = 20000;
    public Retrofit retrofit;
    public static OkHttpClient okHttpClient;

    /**
     * 获取Retrofit
     */
    private RetrofitFactory(String baseUrl){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> LogUtils.i("RetrofitLog","retrofitBack = " + message));
        // HEADERS level logs request and response lines with their headers, but no bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The header values are read on every request, so a changed preference applies to
                // the next call without rebuilding the client.
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                        .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                        .build();
                return chain.proceed(request);
            }
        };

        // The header interceptor is added before the logging one, so the logged requests already
        // carry the added headers.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(logging)
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    private static Retrofit getRetrofit(String baseUrl){
        // No caching is done: every call builds a new client and Retrofit instance.
        return new RetrofitFactory(baseUrl).retrofit;
    }

    /**
     * 获取Retrofit
     * @param clazz Retrofit接口文件
     * @param <T>  返回接口具体类型
     */
    public static <T> T getRetrofitUpload(String baseUrl,Class<T> clazz){
        return getRetrofit(baseUrl).create(clazz);
    }
}
