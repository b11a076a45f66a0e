/*
 * Base screen that can tint the status bar and later restore the colour it had before the first
 * tint. The first setStatusBarColor call stores that colour in defaultStatusBarColor, and
 * setStatusBarNoImmersive puts it back.
 */
package com.synero.module.statusbar.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * A screen that colours the status bar: immersive in the configured colour, or back to the
 * system's.
 */
public abstract class CompatStatusBarActivity extends BaseWiseActivity {
    /**
     * Null until the first tint; a boxed Integer lets "not saved yet" differ from every colour
     * value.
     */
    private Integer defaultStatusBarColor;

    /** Colours the status bar; a missing or unreadable colour ("#RRGGBB") leaves it as it is. */
    public void setStatusBarImmersive(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            setStatusBarColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no colour was ever applied, since nothing has been saved then.
     */
    public void setStatusBarNoImmersive() {
        if (defaultStatusBarColor != null) {
            getWindow().setStatusBarColor(defaultStatusBarColor);
        }
    }

    private void setStatusBarColor(int color) {
        Window window = getWindow();
        // Saved only once, so repeated tints keep the system colour and not the previous tint.
        if (defaultStatusBarColor == null) {
            defaultStatusBarColor = window.getStatusBarColor();
        }
        // Without this flag the window does not draw the bar background, and setStatusBarColor has
        // no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
