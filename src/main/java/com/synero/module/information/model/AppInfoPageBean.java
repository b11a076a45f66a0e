/*
 * Serializable wrapper for one page's apps; list stays null until a caller fills it.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * One pager page of the two-line app strip: up to 10 apps, filled locally by the news flow.
 */
public class AppInfoPageBean implements Serializable {

    public List<AppInfoBean> list;
}
