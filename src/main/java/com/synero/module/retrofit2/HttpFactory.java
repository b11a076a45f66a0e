/*
 * Builds one shared Retrofit and OkHttpClient for the app and hands out cached service proxies.
 * The enum constant runs createRetrofit while its fields initialise: named hosts from AppCenter's
 * host config are registered with RetrofitUrlManager, and a client is built with ParamsInterceptor
 * ahead of TokenInterceptor. Retrofit then gets Gson conversion and RxJava2 calls subscribed on
 * the io scheduler. getService creates each interface proxy once and returns the cached one
 * afterwards.
 */
package com.synero.module.retrofit2;

import com.synero.module.framework.utils.AppCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum HttpFactory {
    INSTANCE;

    /**
     * Keyed by canonical class name, so each service interface maps to exactly one proxy.
     */
    private Map<String, IBaseService> mServices = new HashMap<>();

    /**
     * Assigned only as a side effect of createRetrofit.
     */
    private OkHttpClient httpClient;

    private String HOST_DOMAIN = "https://wwww.baidu.com/";

    // Must be declared after HOST_DOMAIN, which createRetrofit() reads
    private Retrofit retrofit = createRetrofit();

    public static final String ACCESS_TOKEN = "access_token";

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Calling this again replaces httpClient and the registered domains, but the retrofit field
     * keeps the instance made at initialisation.
     */
    public Retrofit createRetrofit() {
        // The host config must hold a Map under "map"; each key and value is turned into a string
        // with + "" and registered as a domain name.
        for (Map.Entry<?, ?> host : ((Map<?, ?>) AppCenter.INSTANCE.HostConfig().get("map")).entrySet()) {
            RetrofitUrlManager.getInstance().putDomain(host.getKey() + "", host.getValue() + "");
        }
        // Interceptors run in the order added, so TokenInterceptor sees the request only after
        // ParamsInterceptor has added the common parameters and signature.
        httpClient = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder())
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new TokenInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(HOST_DOMAIN)
                .build();
        return retrofit;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    @SuppressWarnings("unchecked")
    public <T extends IBaseService> T getService(Class<T> type) {
        // When create throws, null is returned and nothing is cached, so the next call tries
        // again.
        T service = (T) mServices.get(type.getCanonicalName());
        if (service == null) {
            try {
                service = retrofit.create(type);
                mServices.put(type.getCanonicalName(), service);
            } catch (Exception e) {
            }
        }
        return service;
    }
}
