/*
 * Getter-only Serializable reply: with no setters or constructor, its fields are only set
 * reflectively when the reply is parsed, and either may be null.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the category request: an optional page title and the categories under the pid.
 */
public class CategoryListBean implements Serializable {

    private String title;
    private List<CategoryBean> items;

    public String getTitle() {
        return title;
    }

    public List<CategoryBean> getItems() {
        return items;
    }
}
