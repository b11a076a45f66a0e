/*
 * Fields are only read here, through getters that keep the field names, such as getApp_icon.
 */
package com.synero.module.citycenter.bean;

/**
 * A district entry: round icon, name, and the url a tap dispatches.
 */
public class AreaBean {

    private String name;
    private String app_icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getUrl() {
        return url;
    }
}
