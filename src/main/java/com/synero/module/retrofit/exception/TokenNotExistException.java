/*
 * Constructing this exception cancels every queued and running call on both shared OkHttp clients
 * that exist. It then clears the stored user info and dispatches the login route, throttled by a
 * static timestamp.
 */
package com.synero.module.retrofit.exception;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.util.RetrofitRefreshTokenUtil;
import com.synero.module.retrofit.util.RetrofitUtil;

/**
 * token不存在时取消所有请求，清除用户信息并跳转登录
 */

public class TokenNotExistException extends RuntimeException {

    private static long ExceptionTime = 0L;

    public TokenNotExistException() {
        if (RetrofitUtil.sOkHttpClient != null)
            RetrofitUtil.sOkHttpClient.dispatcher().cancelAll();
        if (RetrofitRefreshTokenUtil.sOkHttpClient != null)
            RetrofitRefreshTokenUtil.sOkHttpClient.dispatcher().cancelAll();
        // 1秒内只跳转一次登录
        if (System.currentTimeMillis() - ExceptionTime > 1000) {
            UserUtils.INSTANCE.clearInfo();
            Dispatcher.dispatch("native://login/?act=index", ActivityUtils.getTopActivity());
        }
        // This is updated on every construction, even a throttled one. Throws at 5000, 5600 and
        // 6400 ms therefore navigate only at 5000, because each later gap is under 1000.
        ExceptionTime = System.currentTimeMillis();
    }
}
