// Stand-in for the XTabLayout library (com.androidkun.xtablayout, not served): hands everything on
// to material's TabLayout, which has all the app uses (setupWithViewPager, getTabAt, Tab.select).
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** A TabLayout under XTabLayout's name; layouts style it with TabLayout's attributes. */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
