/*
 * Schedules a short-lived credit notice on the main thread. showPop posts a task to a main-looper
 * Handler, so it can be called from any thread. After the delay, the task builds an
 * AutoDismissDialog with the text and shows it for SHOW_MILLIS. The single enum constant holds no
 * state, so every call queues its own popup.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synero.module.library.widget.AutoDismissDialog;

/**
 * Shows the credit a user just earned, e.g. "每日登录 +5积分", for two seconds.
 */
public enum CreditEventUtils {
    INSTANCE;

    private static final int SHOW_MILLIS = 2000;

    /** Shows the popup after delayMillis. */
    public void showPop(final Context context, long delayMillis, final String note, final String score) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context may be gone by the time the delay runs, so a finishing or destroyed
                // Activity gets no dialog; a context that is not an Activity is always passed
                // through.
                if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    return;
                }
                // A null note becomes empty: note "每日登录" and score "5" give "每日登录 +5积分", and a
                // null note with score "5" gives " +5积分".
                new AutoDismissDialog(context, SHOW_MILLIS, (note == null ? "" : note) + " +" + score + "积分").show();
            }
        }, delayMillis);
    }
}
