/*
 * Builds a fixed 48 dp white title bar in code: a back image pinned left, a single-line title
 * centred, and on the right an image button at the edge with a text button laid out to its left.
 * Both right-hand buttons start GONE. setRightText and setRightBg make the text button visible,
 * while the image button shows only through setRight2Visibility. Each of the three controls passes
 * its click, with this bar and the tapped view, to one TitleClickListener, and does nothing while
 * none is set.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.R;

/**
 * The title bar of a screen: a back button on the left, the title in the middle, a text button
 * and an image button on the right.
 */
public class CommonTitle extends RelativeLayout {
    private final ImageView leftImage;
    private final TextView titleView;
    private final TextView rightButton;
    private final ImageView rightButton2;
    /**
     * May stay null; every click handler checks it first, so taps before setOnTitleClickListener
     * are dropped.
     */
    private TitleClickListener listener;

    /**
     * which is the bar that raised the click, so one listener can serve several bars and tell them
     * apart.
     */
    public interface TitleClickListener {
        void onLeftClicked(CommonTitle which, View leftView);

        void onRightClicked(CommonTitle which, View rightView);

        void onRight2Clicked(CommonTitle which, View right2View);
    }

    public CommonTitle(Context context) {
        super(context);
        // The bar's height in pixels; it also sizes the back and image buttons as squares and is
        // the height of the title and text button, so all of them share one row.
        int height = dp(48);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

        leftImage = new ImageView(context);
        leftImage.setImageResource(R.drawable.common_title_back);
        leftImage.setContentDescription("返回");
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftImage, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // Added before the text button and given a generated id, because the text button's LEFT_OF
        // rule needs that id to anchor to.
        rightButton2 = new ImageView(context);
        rightButton2.setScaleType(ImageView.ScaleType.CENTER);
        rightButton2.setVisibility(GONE);
        rightButton2.setId(View.generateViewId());
        LayoutParams right2Params = new LayoutParams(height, height);
        right2Params.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton2, right2Params);

        rightButton = new TextView(context);
        rightButton.setTextColor(Color.BLACK);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(dp(12), 0, dp(12), 0);
        rightButton.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(LEFT_OF, rightButton2.getId());
        // while the image button is hidden, the text button takes its place at the right edge
        rightParams.alignWithParent = true;
        addView(rightButton, rightParams);

        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClicked(CommonTitle.this, v);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClicked(CommonTitle.this, v);
                }
            }
        });
        rightButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRight2Clicked(CommonTitle.this, v);
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel: at density
     * 1.33, dp(48) is (int)(63.84 + 0.5) = 64.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** The colour is a colour resource. */
    public void setTitleTextColor(int colorRes) {
        // The argument is resolved as a colour resource id, so a raw colour value is not what this
        // expects.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * Only the drawable changes; a tap still goes to onLeftClicked.
     */
    public void setLeftImageBg(int drawableRes) {
        leftImage.setImageResource(drawableRes);
    }

    /**
     * Also makes the text button visible; no method of this class hides it again.
     */
    public void setRightText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * Like setRightText, this shows the text button as a side effect.
     */
    public void setRightBg(int drawableRes) {
        rightButton.setBackgroundResource(drawableRes);
        rightButton.setVisibility(VISIBLE);
    }

    public ImageView getRightButton2() {
        return rightButton2;
    }

    /**
     * Sets the image but leaves the visibility alone, so the button stays GONE until
     * setRight2Visibility(VISIBLE).
     */
    public void setRight2Bg(int drawableRes) {
        rightButton2.setImageResource(drawableRes);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. INVISIBLE keeps the button's space, so the text
     * button stays to its left; only GONE lets the text button move to the right edge.
     */
    public void setRight2Visibility(int visibility) {
        rightButton2.setVisibility(visibility);
    }
}
