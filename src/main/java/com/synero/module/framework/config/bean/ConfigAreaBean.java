/*
 * No setter or constructor assigns the field, so it stays null unless a reflective parser fills
 * it.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * Area section of the remote configuration: address of the area image to download.
 */
public class ConfigAreaBean implements Serializable {

    private String image_download_url;

    public String getImage_download_url() {
        return image_download_url;
    }
}
