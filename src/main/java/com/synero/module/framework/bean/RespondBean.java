/*
 * Carries a failed request's cause to PalauCallback.onFailure; NetworkUtils takes message from the
 * exception itself, so it may be null.
 */
package com.synero.module.framework.bean;

/**
 * Why a request failed: the exception and its message.
 */
public class RespondBean {
    private final Throwable e;
    private final String message;

    public RespondBean(Throwable e, String message) {
        this.e = e;
        this.message = message;
    }

    public Throwable getE() {
        return e;
    }

    public String getMessage() {
        return message;
    }
}
