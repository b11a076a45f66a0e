/*
 * The fields come in only through deserialization; the class offers getters and no setters.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * Reply of the areas request: the page title and the areas.
 */
public class AreasData {

    private String mtitle;
    private List<AreasBean> items;

    public String getMtitle() {
        return mtitle;
    }

    public List<AreasBean> getItems() {
        return items;
    }
}
