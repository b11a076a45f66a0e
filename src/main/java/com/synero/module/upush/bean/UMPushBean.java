/*
 * Plain public fields, filled and read directly by the push code.
 */
package com.synero.module.upush.bean;

/**
 * A received push message as shown in the notification: title, text and the link it opens.
 */
public class UMPushBean {

    public String title;
    public String description;
    public String url;
}
