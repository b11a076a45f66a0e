/*
 * Public-field Serializable holder; pos counts from 0, as IFHotWordViewHolder shows pos + 1 for
 * the rank.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * A hot search word, built locally; pos is its position in the server's order.
 */
public class HotWordBean implements Serializable {

    public int pos;
    public String title;
}
