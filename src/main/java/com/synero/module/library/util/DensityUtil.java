/*
 * Reads pixel sizes from the display metrics of the given context's resources and converts dp to
 * pixels; each method is a single stateless lookup.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;

/**
 * Screen sizes and dp conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 10dp at density 2.75
        // is 27.5, plus 0.5 gives 28px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimen is looked up by name; when it is not found the id is 0 and the height
        // is reported as 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
