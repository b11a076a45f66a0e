/*
 * Declares one callback method, onSuccess, that takes no arguments and returns nothing.
 */
package com.synero.module.framework.config.util;

public interface ConfigDataCallBack {
    void onSuccess();
}
