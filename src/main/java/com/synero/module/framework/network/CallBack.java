/*
 * Turns the two raw outcomes, a parsed DataResult or a RespondBean from PalauCallback.onFailure,
 * into the onSuccess/onFailure pair that screens implement.
 */
package com.synero.module.framework.network;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;

/**
 * Result of a request made for a screen.
 */
public abstract class CallBack<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorMsg error);

    /** Passes the data of a code-0 reply on; any other reply becomes an ErrorMsg. */
    public static <T> void deliver(DataResult<T> result, CallBack<T> callBack) {
        // When there is no parsed reply at all, the code is -1.
        if (result == null) {
            callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
        } else if (result.getCode() == 0 && result.getData() != null) {
            callBack.onSuccess(result.getData());
        } else {
            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
        }
    }

    /** A request that failed, or whose reply could not be read, becomes an ErrorMsg. */
    public static void fail(RespondBean bean, CallBack<?> callBack) {
        // A JsonSyntaxException means the body arrived but did not parse. Any other cause shows
        // its own message, falling back to the network text only when that message is null or
        // empty; "HTTP 500" from NetworkUtils is shown as is.
        if (bean.getE() instanceof JsonSyntaxException) {
            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
        } else {
            callBack.onFailure(new ErrorMsg("-1", TextUtils.isEmpty(bean.getMessage()) ? ERROR.NET.value() : bean.getMessage()));
        }
    }
}
