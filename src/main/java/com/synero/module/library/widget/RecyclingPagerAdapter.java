/*
 * Keeps one shared pool of removed page views: destroyItem pushes a view in and instantiateItem
 * pops one for getView. The pool has no key for type or position, so getView must be able to
 * rebind any pooled view to any position.
 */
package com.synero.module.library.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;

/**
 * PagerAdapter that reuses the views of destroyed pages, in the manner of a list adapter: a page
 * view taken off the pager is handed back to getView() as convertView for a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ArrayDeque<View> mScrapViews = new ArrayDeque<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll() returns null when the pool is empty, which is how getView learns it must create a
        // fresh view.
        View view = getView(position, mScrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.offer(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
     * @param convertView a page view to reuse, or null to create a new one
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
