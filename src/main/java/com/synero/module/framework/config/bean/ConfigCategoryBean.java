/*
 * Nothing here assigns the field, so it is filled only by reflection, and a missing entry reads
 * back as null.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * Category section of the remote configuration: the pid used when no category id is given.
 */
public class ConfigCategoryBean implements Serializable {

    private String default_category;

    public String getDefault_category() {
        return default_category;
    }
}
