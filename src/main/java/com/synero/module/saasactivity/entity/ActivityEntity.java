/*
 * Holds one row of a mixed activity list, where type picks which of the other fields a row reads.
 * The fields are public and set directly by whatever builds the rows.
 */
package com.synero.module.saasactivity.entity;

import com.synero.module.ad.bean.AdCollection;

/**
 * One row of the activity list. type: 0 ad carousel (ads), 1 filter summary (conditionEntity),
 * 2 two activities side by side (leftItemEntity, rightItemEntity may be null), 3 one activity
 * (leftItemEntity).
 */
public class ActivityEntity {

    public int type;

    public AdCollection ads;
    /**
     * Starts as true so a freshly built ad row rebuilds its pager; the holder clears it.
     */
    public boolean adViewPageRefresh = true;
    /** Carousel interval in seconds. */
    public int duration;

    public SelectedTagsEntity conditionEntity;

    public ActivityItemEntity leftItemEntity;
    public ActivityItemEntity rightItemEntity;
}
