/*
 * Builds and caches one Retrofit instance per base URL and pair of signing flags. Each instance
 * gets its own OkHttpClient, whose interceptor adds User-Agent and a header read from preferences.
 * It then passes GET and DELETE requests to RetrofitSignUtil.addGetDeleteParams and POST and PUT
 * requests to addPostPutParams, with the two flags, before a header-level logger runs. All
 * instances share one 100 MiB disk cache, and access goes through the holder-based singleton.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 不包含AccessToken的网络请求工具类
 */
public class RetrofitNoATUtil {

    /**
     * 连接超时
     */
    public static final int CONNECT_TIME_OUT = 20 * 1000;
    /**
     * 读取超时
     */
    public static final int READ_TIME_OUT = 20 * 1000;

    /**
     * Maps the key built in getRetrofit to its Retrofit instance for reuse.
     */
    private static Map<String, Retrofit> retrofitMap = new HashMap<>();

    private static Cache sCache;

    /**
     * @param baseUrl 基本路径
     */
    public Retrofit getRetrofit(final String baseUrl, final boolean needToContainsNonce, final boolean needToContainsAccessToken) {
        // The key joins all three arguments, for example base "B" with nonce true and token false
        // gives "B|true|false", so a repeat of the same triple returns the cached instance.
        final String cacheKey = baseUrl + "|" + needToContainsNonce + "|" + needToContainsAccessToken;
        if (retrofitMap.containsKey(cacheKey) && null != retrofitMap.get(cacheKey)) {
            return retrofitMap.get(cacheKey);
        }

        //HttpLoggingInterceptor拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                message -> LogUtils.i("RetrofitLog", "retrofitBack = " + message));
        // HEADERS level logs the request and response lines and their headers, not the bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        //OkHttpCache
        if (sCache == null) {
            // Subfolder "cache" of the app cache directory; 1024 * 1024 * 100 is 104,857,600
            // bytes, and the Cache is created only once and then reused by every instance.
            File file = new File(PalauApplication.getContext().getCacheDir(), "cache");
            sCache = new Cache(file, 1024 * 1024 * 100);
        }
        Cache okhttpCache = sCache;

        //签名拦截器
        Interceptor signInterceptor = chain -> {
            // The lambda captures both flags, which is why they are part of the cache key. The
            // preference header is read again on each request, before signing.
            Request request = chain.request().newBuilder()
                    .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                    .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                    .build();

            //对不同请求方式添加不同参数
            if (request.method().equals("GET")) {
                request = RetrofitSignUtil.addGetDeleteParams(request, needToContainsNonce, needToContainsAccessToken);
            } else if (request.method().equals("POST")) {
                request = RetrofitSignUtil.addPostPutParams(request, needToContainsNonce, needToContainsAccessToken);
            } else if (request.method().equals("PUT")) {
                request = RetrofitSignUtil.addPostPutParams(request, needToContainsNonce, needToContainsAccessToken);
            } else if (request.method().equals("DELETE")) {
                request = RetrofitSignUtil.addGetDeleteParams(request, needToContainsNonce, needToContainsAccessToken);
            }

            // Methods other than these four, such as PATCH or HEAD, go out with only the two
            // headers added.
            return chain.proceed(request);
        };

        //得到Retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .client(new OkHttpClient().newBuilder()
                        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                        .addInterceptor(signInterceptor)
                        .addInterceptor(logInterceptor)
                        .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                        .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                        .cache(okhttpCache)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        //缓存Retrofit实例
        retrofitMap.put(cacheKey, retrofit);
        return retrofit;
    }

    /**
     * 单例持有者模式
     */
    private RetrofitNoATUtil() {

    }

    public static RetrofitNoATUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and once, with class initialization guarding concurrent first calls.
     */
    private static class SingletonHolder {
        private static final RetrofitNoATUtil INSTANCE = new RetrofitNoATUtil();
    }
}
