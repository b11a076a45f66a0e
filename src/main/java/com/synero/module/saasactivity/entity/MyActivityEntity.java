/*
 * Plain holder with public fields, set directly by the code that builds the lists.
 */
package com.synero.module.saasactivity.entity;

/**
 * One row of the user's activity lists, wrapping the activity it shows.
 */
public class MyActivityEntity {

    public int type;
    public ActivityItemEntity itemEntity;
}
