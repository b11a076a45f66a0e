/*
 * Each list reads only its own fields, so an area shown in the district list needs no url or icon,
 * and one shown in the areas list needs no items.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * One entry of the areas lists. The areas list shows it as a row (icon, name, url a tap
 * dispatches); the district list shows it as a titled group of its districts (items).
 */
public class AreasBean {

    private String name;
    private String app_icon;
    private String url;
    private List<AreaBean> items;

    public String getName() {
        return name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getUrl() {
        return url;
    }

    public List<AreaBean> getItems() {
        return items;
    }
}
