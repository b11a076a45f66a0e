// Stand-in for the KProgressHUD library (com.kaopiz.kprogresshud, not served): a modal spinner
// dialog with an optional details line, its views built in code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Built with {@link #create(Context)} and the fluent setters, then shown and dismissed as often as
 * needed. The dialog is made on the first {@link #show()}; a later setDetailsLabel updates it.
 */
public class KProgressHUD {

    /**
     * KProgressHUD also has determinate pie, annular and bar styles with a progress value; this
     * stub knows only the spinner.
     */
    public enum Style {
        /** A spinning wheel with no progress value. */
        SPIN_INDETERMINATE
    }

    private final Context context;
    private boolean cancellable = true;
    private float dimAmount;
    private int animationSpeed = 1;
    private String detailsLabel;
    private DialogInterface.OnCancelListener onCancelListener;
    private Dialog dialog;
    private TextView detailsView;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Only the indeterminate spinner exists, so the style needs no keeping. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** Whether back cancels the HUD (calling the cancel listener). */
    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** How dark the screen behind the HUD gets, 0 (not at all) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Speeds the spinner up: each step above 1 (the normal speed) adds one turn a second. */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.animationSpeed = speed;
        return this;
    }

    /** The smaller line of text under the spinner. */
    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        if (detailsView != null) {
            showText(detailsView, detailsLabel);
        }
        return this;
    }

    public KProgressHUD setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(20);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B0000000"));
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);

        // The spinner is the platform's indeterminate ProgressBar in the theme's colours, not
        // KProgressHUD's own white spinner image; a speed above 1 rotates the whole bar on top of
        // its own motion, e.g. speed 3 gives 1000 / (3 - 1) = 500 ms per extra turn.
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        if (animationSpeed > 1) {
            RotateAnimation spin = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(1000 / (animationSpeed - 1));
            spin.setRepeatCount(Animation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            spinner.startAnimation(spin);
        }
        box.addView(spinner, new LinearLayout.LayoutParams(dp(40), dp(40)));

        detailsView = new TextView(context);
        detailsView.setTextColor(Color.WHITE);
        detailsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailsView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        box.addView(detailsView, lp);
        showText(detailsView, detailsLabel);

        d.setContentView(box);
        Window window = d.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.dimAmount = dimAmount;
        attrs.gravity = Gravity.CENTER;
        window.setAttributes(attrs);

        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(onCancelListener);
        return d;
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? TextView.GONE : TextView.VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
