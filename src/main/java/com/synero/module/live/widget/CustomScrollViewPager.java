package com.synero.module.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomScrollViewPager extends ViewPager {

    /**
     * Starts locked, so paging by touch is off until setScrollable(true) is called.
     */
    private boolean scrollable = false;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Indicates that the pager can be scrolled.
     *
     * @param scrollable Whether the pager can be scrolled. If set to false, the pager will be "locked" and unable to be scrolled.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /* Return false if we're not scrollable. */
        return this.scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /* Don't do anything with touch events if we're not scrollable. */
        return this.scrollable && super.onTouchEvent(event);
    }
}
