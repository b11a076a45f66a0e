/*
 * Advances a ViewPager one page at a time on a timer, wrapping from the last page to the first.
 * startAutoScroll posts scrollTask, which moves one page and reposts itself every interval until
 * stopAutoScroll removes it. isAutoScroll records whether the timer is meant to run. A touch down
 * pauses the timer, and a touch up or cancel resumes it only if that touch paused it, so a stop
 * made by code stays in force.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 ViewPager：startAutoScroll() 之后每隔 interval 毫秒翻到下一页，
 * 到最后一页后回到第一页。A touch pauses the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    /** Whether the jump from the last page back to the first is animated. */
    private boolean isBorderAnimation = true;
    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;

    /**
     * Posted through the view's own postDelayed, so it runs on the UI thread and is removed with
     * removeCallbacks on the same view.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The interval is read again here, so a change made while a page is shown takes
            // effect for the next step.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps a repeated start from stacking two tasks, which would make pages
        // change twice per interval.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollTask);
    }

    /**
     * @param interval milliseconds between two pages
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page the task keeps reposting but moves nothing.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Example with 3 pages: from item 2, next is 3, which equals the count, so the pager jumps
        // to item 0, animated only if isBorderAnimation is set.
        if (next >= adapter.getCount()) {
            setCurrentItem(0, isBorderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isAutoScroll) {
                // isStopByTouch records that this touch, not the caller, paused the scrolling.
                isStopByTouch = true;
                stopAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isStopByTouch) {
                isStopByTouch = false;
                // The restart waits a full interval after the finger lifts, because
                // startAutoScroll posts with a delay.
                startAutoScroll();
            }
        }
        // Every event is still passed on, so manual swipes page as a normal ViewPager.
        return super.dispatchTouchEvent(ev);
    }
}
