/*
 * Plain Serializable holder with public fields, filled from the app list reply, so it can be put
 * in a Bundle or Intent as is.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * One app entry of a {@code v4/client/apps} list (home app strip and groups row), drawn by
 * IF2HomeAppAdapter: icon and title, a red dot when red_dot is 1, a notice badge when notice is set;
 * a tap opens dispatch.
 */
public class AppInfoBean implements Serializable {

    public String title;
    public String icon;
    public String dispatch;
    public int red_dot;
    public String notice;
}
