/*
 * Draws a horizontal row of page-indicator images for a pager. init rebuilds the row with one
 * ImageView per page, each using the normal drawable. showIndex puts the selected drawable on one
 * dot and the normal drawable on the rest. init stores the drawables and resets the index, and
 * showIndex and getIndex read them.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图的位置指示点：一排小图，当前页用选中图，其余用普通图。
 */
public class GroupLocation extends LinearLayout {

    private static final int DOT_MARGIN_DP = 3;

    private int mSelectedRes;
    private int mNormalRes;
    private int mIndex = 0;

    public GroupLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Replaces the dots with count new ones, all drawn with normalRes.
     */
    public void init(int count, int selectedRes, int normalRes) {
        removeAllViews();
        mSelectedRes = selectedRes;
        mNormalRes = normalRes;
        // Reset without selecting any dot, so getIndex reports 0 while every dot looks normal
        // until showIndex is called.
        mIndex = 0;
        // Example: at density 2, 3dp gives 6px on each side, so neighbouring dots are 12px apart.
        int margin = (int) (DOT_MARGIN_DP * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(normalRes);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
    }

    /**
     * Marks the dot at index as the current one. An index without a dot changes nothing.
     */
    public void showIndex(int index) {
        // With a count of 0, every index is out of range and nothing changes.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // Every dot is set again, not just the old and new ones, so the previous selection need
        // not be known.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectedRes : mNormalRes);
        }
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
