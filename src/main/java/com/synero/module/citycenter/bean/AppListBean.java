/*
 * The fields have no setters; they stay null unless they are filled by deserialization.
 */
package com.synero.module.citycenter.bean;

/**
 * Data of the city services page: the hot group shown in the header row and the custom service
 * groups shown one per row.
 */
public class AppListBean {

    private CustomServiceBean hot;
    private CustomListBean custom;

    public CustomServiceBean getHot() {
        return hot;
    }

    public CustomListBean getCustom() {
        return custom;
    }
}
