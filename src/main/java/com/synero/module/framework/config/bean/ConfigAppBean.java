/*
 * Serializable and without setters: instances can travel in an Intent or Bundle, and any field
 * nothing fills reads as null.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * App section of the remote configuration: the app name and its download address.
 */
public class ConfigAppBean implements Serializable {

    private String name;
    private String download_url;

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
