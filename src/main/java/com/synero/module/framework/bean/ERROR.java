/*
 * Each constant carries a fixed Chinese message, returned by value() and ready to show to the
 * user.
 */
package com.synero.module.framework.bean;

/**
 * The messages shown for a request that failed: bad data, no network, or a reply that could not
 * be parsed.
 */
public enum ERROR {
    DATA("数据异常"),
    NET("网络异常，请检查网络"),
    PARSE("数据解析失败");

    private final String value;

    ERROR(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
