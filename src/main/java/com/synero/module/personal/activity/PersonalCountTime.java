/*
 * Drives one button from a CountDownTimer: each tick rewrites its text and its enabled state, and
 * the end restores the button, then runs the optional action.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on an SMS-code button: while it runs the button shows the running text with the
 * seconds left (e.g. "重试(59)") and is disabled; at the end it shows the finish text and is
 * enabled again.
 */
public class PersonalCountTime extends CountDownTimer {

    private final Button button;
    private final String finishText;
    private final String runningText;
    private final Runnable finishAction;
    /**
     * Applied on every tick, so a button disabled before the start can still be clickable during
     * the countdown.
     */
    private final boolean enabledWhileRunning;

    /**
     * @param onFinish            run when the countdown ends, or null
     * @param enabledWhileRunning whether the button stays clickable during the countdown
     */
    public PersonalCountTime(Context context, long millisInFuture, long countDownInterval, Button button,
                             String finishText, String runningText, Runnable onFinish, boolean enabledWhileRunning) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.finishText = finishText;
        this.runningText = runningText;
        this.finishAction = onFinish;
        this.enabledWhileRunning = enabledWhileRunning;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(enabledWhileRunning);
        // Adding 999 before dividing rounds up, so 58500 ms left shows 59 and a fraction of a
        // second left still shows 1 rather than 0.
        button.setText(runningText + "(" + (millisUntilFinished + 999) / 1000 + ")");
    }

    @Override
    public void onFinish() {
        button.setText(finishText);
        // Enabled at the end whatever enabledWhileRunning was.
        button.setEnabled(true);
        if (finishAction != null) {
            finishAction.run();
        }
    }
}
