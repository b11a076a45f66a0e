/*
 * items has only a getter and stays null unless deserialization fills it.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * The custom part of the city services page: its service groups, in server order.
 */
public class CustomListBean {

    private List<CustomServiceBean> items;

    public List<CustomServiceBean> getItems() {
        return items;
    }
}
