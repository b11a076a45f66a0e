package com.synero.module.framework.network;

/**
 * Result of a request made for a screen.
 */
public abstract class CallBack<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorMsg error);
}
