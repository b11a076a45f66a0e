/*
 * Services reuse AreaBean, so DistrictAdapter can draw the hot group, the custom groups and the
 * districts the same way.
 */
package com.synero.module.citycenter.bean;

import java.util.List;

/**
 * A service group of the city services page (the hot group or one custom group): its name and
 * its services, each an icon, a name and the url a tap dispatches.
 */
public class CustomServiceBean {

    private String name;
    private List<AreaBean> items;

    public String getName() {
        return name;
    }

    public List<AreaBean> getItems() {
        return items;
    }
}
