/*
 * Builds Retrofit instances whose OkHttp client adds app headers and then, depending on the HTTP
 * method, the common parameters and optional signature from RetrofitSignUtil. The two getRetrofit
 * overloads differ only in how the base URL is chosen, so any change must be made in both. Every
 * call builds a new client and Retrofit and stores them in the static fields, so the last call
 * wins; only the disk Cache is created once. Each interceptor captures its call's needSignature
 * and isNeedAccessToken, so the flags stay fixed for each returned Retrofit.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.api.ApiConstants;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtil {

	/**
	 * Reassigned on every getRetrofit call, so it always refers to the most recently built client.
	 */
	public static OkHttpClient sOkHttpClient;

	/**
	 * Milliseconds, matching the TimeUnit passed to the builder: 20 * 1000 is 20 seconds.
	 */
	public static final int CONNECT_TIME_OUT = 20 * 1000;
	public static final int READ_TIME_OUT = 20 * 1000;

	/**
	 * Serialises building, so the lazy cache check cannot create two Cache objects on one
	 * directory.
	 */
	private static final Object mRetrofitLock = new Object();

	private static Retrofit sRetrofit;

	private static Cache sCache;

	public Retrofit getRetrofit(int type, boolean needSignature, boolean isNeedAccessToken) {

		synchronized (mRetrofitLock) {

			// 日志显示级别
			HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.HEADERS;
			//新建log拦截器
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
					message -> LogUtils.i("RetrofitLog", "retrofitBack = " + message));
			loggingInterceptor.setLevel(level);

			// 1024 * 1024 * 100 = 104,857,600 bytes, kept under "cache" and shared by every client
			// built here.
			if (sCache == null) {
				File cacheFile = new File(PalauApplication.getContext().getCacheDir(), "cache");
				sCache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb
			}
			Cache cache = sCache;

			// 拦截器
			Interceptor signInterceptor = new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					// addHeader appends, so a User-Agent already set on the call is sent twice.
					Request request = chain.request().newBuilder()
							//添加基本APP信息
							.addHeader("User-Agent", UserAgentUtils.getUserAgent())
							//添加个推 Guid
							.addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
							.build();

					// 按请求方法追加公共参数及签名
					if (request.method().equals("GET")) {
						// Other methods such as PATCH get only the headers.
						request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, isNeedAccessToken);
					} else if (request.method().equals("POST")) {
						request = RetrofitSignUtil.addPostPutParams(request, needSignature, isNeedAccessToken);
					} else if (request.method().equals("PUT")) {
						request = RetrofitSignUtil.addPostPutParams(request, needSignature, isNeedAccessToken);
					} else if (request.method().equals("DELETE")) {
						request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, isNeedAccessToken);
					}

					// The logging interceptor was added after this one, so it sees the signed
					// request; at HEADERS level, body fields are not printed.
					return chain.proceed(request);
				}
			};

			// 初始化okhttp
			sOkHttpClient =
					new OkHttpClient()
							.newBuilder()
							.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
							.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
							.addInterceptor(signInterceptor)
							.addInterceptor(loggingInterceptor)
							.sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
							.hostnameVerifier(SSLSocketClient.getHostnameVerifier())
							.cache(cache)
							.build();

			// retrofit
			sRetrofit = new Retrofit.Builder()
					.client(sOkHttpClient)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.baseUrl(ApiConstants.getHost(type))
					.build();

			return sRetrofit;
		}
	}

	/**
	 * baseUrl must satisfy Retrofit's rule that a base URL with a path ends in "/".
	 */
	public Retrofit getRetrofit(String baseUrl, boolean needSignature, boolean isNeedAccessToken) {

		synchronized (mRetrofitLock) {

			// 日志显示级别
			HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.HEADERS;
			//新建log拦截器
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
					message -> LogUtils.i("RetrofitLog", "retrofitBack = " + message));
			loggingInterceptor.setLevel(level);

			if (sCache == null) {
				File cacheFile = new File(PalauApplication.getContext().getCacheDir(), "cache");
				sCache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb
			}
			Cache cache = sCache;

			// 拦截器
			Interceptor signInterceptor = chain -> {

				Request request = chain.request().newBuilder()
						//添加基本APP信息
						.addHeader("User-Agent", UserAgentUtils.getUserAgent())
						//添加个推 Guid
						.addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
						.build();

				// 按请求方法追加公共参数及签名
				if (request.method().equals("GET")) {
					request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, isNeedAccessToken);
				} else if (request.method().equals("POST")) {
					request = RetrofitSignUtil.addPostPutParams(request, needSignature, isNeedAccessToken);
				} else if (request.method().equals("PUT")) {
					request = RetrofitSignUtil.addPostPutParams(request, needSignature, isNeedAccessToken);
				} else if (request.method().equals("DELETE")) {
					request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, isNeedAccessToken);
				}

				return chain.proceed(request);
			};

			// 初始化okhttp
			sOkHttpClient =
					new OkHttpClient()
							.newBuilder()
							.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
							.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
							.addInterceptor(signInterceptor)
							.addInterceptor(loggingInterceptor)
							.sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
							.hostnameVerifier(SSLSocketClient.getHostnameVerifier())
							.cache(cache)
							.build();

			// retrofit
			sRetrofit = new Retrofit.Builder()
					.client(sOkHttpClient)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.baseUrl(baseUrl)
					.build();

			return sRetrofit;
		}
	}

	/**
	 * Returns a new instance on every call; instances hold no fields, so all of them share the
	 * static client, Retrofit and cache.
	 */
	public static RetrofitUtil getInstance() {
		synchronized (RetrofitUtil.class) {
			return new RetrofitUtil();
		}
	}

}
