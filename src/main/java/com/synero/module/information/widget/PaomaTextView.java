/*
 * Marquee text view that sets its own scrolling state in code, so its layout needs no marquee
 * attributes.
 */
package com.synero.module.information.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls sideways (marquee) without needing focus, for the ad lines at the
 * top of the news flow.
 */
public class PaomaTextView extends AppCompatTextView {

    public PaomaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        // Selection is the other state the marquee checks, besides focus, before it starts.
        setSelected(true);
    }

    /**
     * A marquee only runs in a focused view, so this view always says it is focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
