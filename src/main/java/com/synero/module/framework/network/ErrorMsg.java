/*
 * Both fields are public and mutable; toString returns msg unchanged, so a null msg gives null
 * rather than "null".
 */
package com.synero.module.framework.network;

/**
 * A failed request as the screens see it: the server's code (or "-1") and the text to show, which
 * toString gives.
 */
public class ErrorMsg {
    public String code;
    public String msg;

    public ErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
