/*
 * Builds a dialog with no title whose whole content is a padded, rounded TextView with the
 * message, and closes it on its own after mMillis. The constructor lays the view out in code.
 * show() schedules mDismissTask on a main-looper Handler, so the countdown starts only when the
 * dialog is shown.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 自动消失的提示框：show() 显示一段文字，过 millis 毫秒后自己关闭。
 */
public class AutoDismissDialog extends Dialog {

    private final int mMillis;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checks isShowing, so a dialog already closed by the user or by other code is not dismissed a
     * second time.
     */
    private final Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public AutoDismissDialog(Context context, int millis, String message) {
        super(context);
        mMillis = millis;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded like DensityUtil.dip2px: at density 3, the 20dp and 14dp paddings give 60px at
        // the sides and 42px at top and bottom.
        int padH = (int) (20 * density + 0.5f);
        int padV = (int) (14 * density + 0.5f);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        textView.setBackground(background);

        // requestWindowFeature must be called before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(textView);
        if (getWindow() != null) {
            // Clears the window's own background, so only the text view's rounded background is
            // seen.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        // Removing any pending task first means calling show again restarts the full countdown
        // instead of keeping an earlier, shorter one.
        mHandler.removeCallbacks(mDismissTask);
        mHandler.postDelayed(mDismissTask, mMillis);
    }
}
