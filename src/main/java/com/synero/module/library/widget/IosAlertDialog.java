/*
 * Builds an alert dialog entirely in code. builder() creates a rounded white column holding a
 * title, a message, a one-pixel rule and a row of two equal-width buttons, and hides all but the
 * rule. Each setter fills one view and makes it visible, so anything never set stays gone. show()
 * decides on the divider between the buttons from their visibility at that moment, so it must run
 * after the button setters.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS 风格的提示框：标题、内容和一到两个按钮，界面全部在代码里生成。
 * Call builder() first, then the setters, then show(). A button runs its listener and closes the
 * dialog.
 */
public class IosAlertDialog {

    /**
     * Text colour of both buttons; LINE_COLOR is used for both the horizontal rule and the
     * vertical divider.
     */
    private static final int BUTTON_COLOR = Color.parseColor("#037BFF");
    private static final int LINE_COLOR = Color.parseColor("#DDDDDD");

    private final Context mContext;
    /**
     * Display density, read once in the constructor; dp() multiplies by it.
     */
    private final float mDensity;
    /**
     * Created by builder(). Every setter and show() dereference it or the views below, so calling
     * them before builder() fails.
     */
    private Dialog mDialog;
    private TextView mTitleView;
    private TextView mMsgView;
    private TextView mNegButton;
    private TextView mPosButton;
    private View mButtonLine;

    public IosAlertDialog(Context context) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Creates the dialog and its views.
     */
    public IosAlertDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is converted to pixels: at density 2.75, dp(12) gives 12 * 2.75 + 0.5 = 33.5,
        // cut to 33.
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        mTitleView = new TextView(mContext);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(dp(16), dp(16), dp(16), 0);
        // Hidden until setTitle(). It has no bottom padding, so the gap to the message comes only
        // from the message's top padding.
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMsgView = new TextView(mContext);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setTextSize(16);
        mMsgView.setTextColor(Color.BLACK);
        mMsgView.setPadding(dp(16), dp(16), dp(16), dp(16));
        mMsgView.setVisibility(View.GONE);
        root.addView(mMsgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(LINE_COLOR);
        // Height 1 is in raw pixels, not dp, so the rule stays one pixel thick on every screen.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mNegButton = makeButton();
        // Both buttons get width 0 and weight 1, so they split the row evenly; when one is gone,
        // the other takes the whole row.
        buttons.addView(mNegButton, new LinearLayout.LayoutParams(0, dp(44), 1));
        mButtonLine = new View(mContext);
        mButtonLine.setBackgroundColor(LINE_COLOR);
        mButtonLine.setVisibility(View.GONE);
        // The divider stays gone here; show() turns it on only when both buttons are visible.
        buttons.addView(mButtonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        mPosButton = makeButton();
        mPosButton.setTypeface(Typeface.DEFAULT_BOLD);
        buttons.addView(mPosButton, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext);
        // This must come before setContentView; the platform rejects window features requested
        // after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 80% of the screen width: on a screen 1080 pixels wide, 1080 * 0.8 = 864
        // pixels.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        mDialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mDialog.getWindow() != null) {
            // A transparent window background lets the rounded corners of root show instead of the
            // window's default frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        mMsgView.setText(msg);
        mMsgView.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        // false stops the back key from closing the dialog. The buttons still close it, because
        // their handler calls dismiss() directly.
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * Calling it again replaces both the text and the click handler of the same button.
     */
    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        bindButton(mPosButton, text, listener);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        bindButton(mNegButton, text, listener);
        return this;
    }

    public void show() {
        // The line between the buttons is only needed when both are shown.
        boolean both = mPosButton.getVisibility() == View.VISIBLE && mNegButton.getVisibility() == View.VISIBLE;
        mButtonLine.setVisibility(both ? View.VISIBLE : View.GONE);
        mDialog.show();
    }

    /**
     * Buttons start gone, so a button only appears once its setter has run.
     */
    private TextView makeButton() {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(17);
        button.setTextColor(BUTTON_COLOR);
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * Shows the button and wraps the listener so the dialog closes after it runs; a null listener
     * gives a button that only closes the dialog.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismiss runs after the listener, so the listener still sees the dialog open. If
                // the listener throws, dismiss is not reached.
                mDialog.dismiss();
            }
        });
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 44dp at
        // density 2.625 is 115.5, plus 0.5 gives 116 rather than 115.
        return (int) (value * mDensity + 0.5f);
    }
}
