/*
 * Generic over the payload type so one envelope class fits every reply; check getCode() against 0
 * before reading getData().
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * The server's reply envelope: code 0 is success, data holds the payload and message the
 * server's text.
 */
public class DataResult<T> implements Serializable {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
