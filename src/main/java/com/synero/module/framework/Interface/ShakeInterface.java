/*
 * Implementations receive the page's callback id, so a later shake can be reported to that
 * callback.
 */
package com.synero.module.framework.Interface;

/**
 * A web page asked to be told when the device is shaken; callbackID names its JavaScript callback.
 */
public interface ShakeInterface {
    void gotoShakeListener(String callbackID);
}
