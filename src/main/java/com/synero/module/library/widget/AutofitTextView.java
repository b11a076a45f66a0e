/*
 * Keeps the text on one line and shrinks the font in 1px steps from the size set at construction,
 * until the text fits the padded width or reaches the 8sp floor. refitText runs whenever the width
 * or the text changes. It measures with a copy of the view's paint, so the real text size changes
 * only once, at the end.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字控件：文字放不下时缩小字号，直到放下或到最小字号 (8sp)。
 * The size given in the layout is the largest used.
 */
public class AutofitTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private TextPaint mPaint;
    /**
     * In pixels and captured once from the layout; every refit starts from this value, not from
     * the current text size.
     */
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new TextPaint();
        mMaxTextSize = getTextSize();
        // Converted with the current display metrics, so the floor follows the user's font scale.
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        setMaxLines(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so text set early is fitted later by
        // onSizeChanged.
        refitText(getWidth());
    }

    private void refitText(int viewWidth) {
        // Called by TextView's constructor before this class is set up, and before layout.
        if (mPaint == null || viewWidth <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        CharSequence text = getText();
        float size = mMaxTextSize;
        // Copying the view's paint keeps its typeface and other settings, so measurements match
        // what is drawn.
        mPaint.set(getPaint());
        mPaint.setTextSize(size);
        while (size > mMinTextSize && mPaint.measureText(text, 0, text.length()) > available) {
            // Example: at 8sp and density 2.625 the floor is 21px, so a step from 21.5 gives 21
            // rather than 20.5, and the loop then stops at the floor even if the text still does
            // not fit.
            size = Math.max(size - 1, mMinTextSize);
            mPaint.setTextSize(size);
        }
        // Set in px, the same unit as mMaxTextSize and mMinTextSize, so the measured size is
        // applied exactly.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
