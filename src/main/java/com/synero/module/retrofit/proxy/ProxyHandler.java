/*
 * Wraps calls on a service object so that each returned Observable can retry after the access
 * token is refreshed. invoke runs the real method inside Observable.just(proxy).flatMap, and
 * retryWhen inspects each error. A TokenInvalidException takes a permit from the shared semaphore
 * and calls refreshTokenWhenTokenInvalid, whose Observable.just(true) resubscribes and repeats the
 * call; other errors release a permit and pass through. The refresh is serialized on the
 * ProxyHandler class lock and compares recordedAccessToken with the config token, so only the
 * first of several concurrent failures actually calls the refresh endpoint.
 */
package com.synero.module.retrofit.proxy;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.retrofit.exception.TokenInvalidException;
import com.synero.module.retrofit.exception.TokenNotExistException;
import com.synero.module.retrofit.util.RetrofitRefreshTokenUtil;
import com.synero.module.retrofit.util.RetrofitUtil;
import com.synero.module.retrofit.util.SemaphoreUtil;

import io.reactivex.Observable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import okhttp3.Response;

/**
 * 网络请求 token 失效时，自动刷新 token 后重新请求
 * 使用 SemaphoreUtil.getInstance() 的信号量控制刷新
 */
public class ProxyHandler implements InvocationHandler {

    private static final int REFRESH_TOKEN_VALID_TIME = 10 * 1000;

    private static final String TAG = "Token_Proxy";

    /**
     * Snapshot of the access token this handler last saw; a mismatch with the config token means
     * another caller has already refreshed it.
     */
    private String recordedAccessToken = "access_token";

    /**
     * The real service implementation that method.invoke forwards every call to.
     */
    private Object mProxyObject;
    private static long tokenChangedTime;
    private static long ExceptionTime;
    private Throwable mRefreshTokenError = null;
    /**
     * Static, so all handlers share one permit set; each constructor reassigns it from
     * SemaphoreUtil.getInstance().
     */
    private static Semaphore semaphore;

    public ProxyHandler(Object proxyObject) {
        this.mProxyObject = proxyObject;
        semaphore = SemaphoreUtil.getInstance();
        // Taken at construction, so the first refresh check compares against the token that was
        // current when this handler was created.
        recordedAccessToken = AppCenter.INSTANCE.appConfig().getAccessToken();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        //1.首次访问
        //  1.1 可以正常访问
        //  1.2 被后台确定为token无效，则返回错误code码
        //2.获取错误code码后，自动刷新token，此时经过同步锁处理
        //  2.1 如果本地token和记录的token不一致，则说明本地token已经被刷新了。 则重新进行请求
        //  2.2 如果本地token和记录的token一致，则说明本地token还未被刷新。 则进行刷新操作。刷新完成后，重新进行请求
        //  2.3 获取refreshToken, 进行刷新请求操作。如果刷新失败，则抛出异常
        //  2.4 如果是token不存在的错误，则本地cancel掉所有请求，并且抛出异常
        //3.刷新完成
        //  3.1 重新进行步骤1的操作
        return Observable.just(proxy)
                .flatMap(value -> {
                    try {
                        // Reflection hands no-argument methods a null args array, so the two
                        // branches call invoke without and with it.
                        if (args == null) {
                            // The cast requires every proxied method to return an Observable;
                            // because the call sits inside flatMap, each retry resubscription
                            // invokes the method again.
                            return (Observable<?>) method.invoke(mProxyObject);
                        } else {
                            return (Observable<?>) method.invoke(mProxyObject, args);
                        }
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return null;
                })
                .retryWhen(errors -> errors.flatMap(error -> {
                    if (error == null) {
                        semaphore.release();
                        return Observable.error(new TokenNotExistException());
                    }
                    if (error instanceof TokenInvalidException) {
                        // acquire blocks this thread until a permit is free; every return path of
                        // refreshTokenWhenTokenInvalid releases exactly one permit.
                        semaphore.acquire();
                        return refreshTokenWhenTokenInvalid();
                    } else if (error instanceof TokenNotExistException) {
                        semaphore.release();
                        if (RetrofitUtil.sOkHttpClient != null) {
                            // Cancels every queued and running call on both the main client and
                            // the refresh client, so other requests stop once the token is gone.
                            RetrofitUtil.sOkHttpClient.dispatcher().cancelAll();
                        }
                        if (RetrofitRefreshTokenUtil.sOkHttpClient != null) {
                            RetrofitRefreshTokenUtil.sOkHttpClient.dispatcher().cancelAll();
                        }
                        return Observable.error(error);
                    } else {
                        semaphore.release();
                        return Observable.error(error);
                    }
                }));
    }

    /**
     * Performs the refresh as a blocking network call on the calling thread. It returns
     * Observable.just(true) to make retryWhen repeat the request, or
     * Observable.error(TokenNotExistException) to end it.
     */
    private Observable<?> refreshTokenWhenTokenInvalid() {
        synchronized (ProxyHandler.class) {//同步锁保证只有一个进行刷新token
            //本地token与记录的token一致时，才需要刷新token
            if (!recordedAccessToken.equals(AppCenter.INSTANCE.appConfig().getAccessToken())) {
                // Another thread has already replaced the token, so this handler adopts the new
                // value and retries without refreshing; for example, recorded "A" and config "B"
                // records "B", releases a permit and retries.
                recordedAccessToken = AppCenter.INSTANCE.appConfig().getAccessToken();
                semaphore.release();
                return Observable.just(true);
            }
            try {
                // Cleared on entry so that a failure from an earlier refresh on this handler does
                // not carry into this one.
                mRefreshTokenError = null;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
                hashMap.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
                // Synchronous signed GET to the refresh endpoint under HostConstant.Api_Host. The
                // class lock is held throughout, so concurrent invalid-token failures wait here
                // and then take the mismatch path above.
                Response response = NetworkUtils.GETSignature("RefreshTask_TAG", HostConstant.Api_Host + "v4/oauth/refreshtoken", hashMap);
                // Any HTTP status from 400 to 599, for example 401 or 503, is treated as a lost
                // login rather than retried.
                if (response.code() >= 400 && response.code() <= 599) {
                    mRefreshTokenError = new TokenNotExistException();
                    semaphore.release();
                    return Observable.error(mRefreshTokenError);
                }
                // Parses into a raw HashMap; the values are stored through "" + value, so
                // non-string JSON values are saved as their toString text.
                DataResult<HashMap> result = JSONUtils.fromJson(response.body().string(), new TypeToken<DataResult<HashMap>>() {
                }.getType());
                // Only code 0 counts as success; each of the three keys is written only when
                // present, so a response without refresh_token keeps the old one.
                if (result.getCode() == 0) {
                    if (result.getData().containsKey("access_token")) {
                        AppCenter.INSTANCE.appConfig().setAccessToken("" + result.getData().get("access_token"));
                    }
                    if (result.getData().containsKey("access_token_secret")) {
                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret("" + result.getData().get("access_token_secret"));
                    }
                    if (result.getData().containsKey("refresh_token")) {
                        AppCenter.INSTANCE.appConfig().setRefreshToken("" + result.getData().get("refresh_token"));
                    }
                    semaphore.release();
                } else if (result.getCode() == 21020) {
                    //刷新token失效
                    mRefreshTokenError = new TokenNotExistException();
                    semaphore.release();
                } else {
                    // Any other nonzero code ends the same way as 21020.
                    mRefreshTokenError = new TokenNotExistException();
                    semaphore.release();
                }
                // The error field decides the result after the single release above; success
                // yields true, and the request is retried with the new token.
                if (mRefreshTokenError != null) {
                    return Observable.error(mRefreshTokenError);
                } else {
                    return Observable.just(true);
                }
            } catch (Exception e) {
                // On a parse or I/O exception the permit is still released before the method
                // returns.
                semaphore.release();
                e.printStackTrace();
            }
            return null;
        }
    }

}
