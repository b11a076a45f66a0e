/*
 * Holds the single Retrofit and OkHttpClient used to refresh the access token, kept apart from the
 * main client. getRetrofitRefreshToken builds both on the first call under double-checked locking
 * on mRetrofitLock. They get the same header-adding, method-based RetrofitSignUtil signing
 * interceptor, header logger, SSLSocketClient settings and 100 MiB cache as the other builders.
 * sOkHttpClient is public so that ProxyHandler can cancel all of its calls when the token is gone.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 用来刷新访问令牌的，跟主 okhttpClient 区分开
 */
public class RetrofitRefreshTokenUtil {

    /**
     * okhttp实例
     */
    public static OkHttpClient sOkHttpClient;
    /**
     * Built once: the baseUrl and both flags of the first call are fixed into it, and later calls
     * with other arguments still get this same instance.
     */
    private static Retrofit sRetrofit;
    /**
     * A dedicated lock for building the Retrofit, separate from the class lock used by
     * getInstance.
     */
    private static final Object mRetrofitLock = new Object();  //Retrofit加锁对象
    private static RetrofitRefreshTokenUtil instance;
    /**
     * 连接超时
     */
    public static final int CONNECT_TIME_OUT = 20 * 1000;
    /**
     * 读取超时
     */
    public static final int READ_TIME_OUT = 20 * 1000;

    /**
     * @param baseUrl 基本路径
     */
    public Retrofit getRetrofitRefreshToken(final String baseUrl, final boolean needToContainsNonce, final boolean needToContainsAccessToken) {
        // The outer check skips locking once the instance is built; the inner check stops a thread
        // that waited on the lock from building a second one.
        if (sRetrofit == null) {
            synchronized (mRetrofitLock) {
                if (sRetrofit == null) {
                    //HttpLoggingInterceptor拦截器
                    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                            message -> LogUtils.i("RetrofitLog", "retrofitBack = " + message));
                    logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                    //OkHttpCache
                    File file = new File(PalauApplication.getContext().getCacheDir(), "cache");
                    // A 100 MiB disk cache (1024 * 1024 * 100 bytes) in the "cache" subfolder of
                    // the app cache directory.
                    Cache okhttpCache = new Cache(file, 1024 * 1024 * 100);

                    //签名拦截器
                    Interceptor signInterceptor = chain -> {
                        // Adds User-Agent and the preference header, then signs by HTTP method
                        // with the flags captured from the first call; other methods pass through
                        // with only these headers.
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

                        return chain.proceed(request);
                    };

                    // Assigned before sRetrofit, so sOkHttpClient is set whenever sRetrofit is; it
                    // stays null until the first call, which is why ProxyHandler checks it before
                    // cancelling.
                    sOkHttpClient = new OkHttpClient().newBuilder()
                            .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                            .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                            .addInterceptor(signInterceptor)
                            .addInterceptor(logInterceptor)
                            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                            .cache(okhttpCache)
                            .build();

                    sRetrofit = new Retrofit.Builder()
                            .client(sOkHttpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .baseUrl(baseUrl)
                            .build();
                }
            }
        }
        return sRetrofit;
    }


    /**
     * Double-checked lazy creation on the class lock; the instance carries no state of its own,
     * since all fields are static.
     */
    public static RetrofitRefreshTokenUtil getInstance() {
        if (instance == null) {
            synchronized (RetrofitRefreshTokenUtil.class) {
                if (instance == null) {
                    instance = new RetrofitRefreshTokenUtil();
                }
            }
        }
        return instance;
    }
}
