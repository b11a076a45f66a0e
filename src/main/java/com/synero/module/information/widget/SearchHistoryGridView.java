/*
 * Adds no behaviour of its own: measuring comes from MyGridView, and only the two-argument
 * constructor used by layout inflation is defined.
 */
package com.synero.module.information.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.synero.module.library.widget.MyGridView;

/**
 * Grid of past search words; it shows all its rows inside the scrolling search page.
 */
public class SearchHistoryGridView extends MyGridView {

    public SearchHistoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
