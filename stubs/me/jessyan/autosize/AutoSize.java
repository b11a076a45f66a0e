// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): scales each
// activity's display metrics so the screen is as wide, in dp, as the design.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The design width comes from the application meta-data "design_width_in_dp" (360 when absent).
 * When an activity is created its density becomes screen width in px / design width, with
 * scaledDensity following the user's font scale and densityDpi = density * 160. The application's
 * metrics get the same values, so views made from either context agree.
 */
public class AutoSize {

    private static final int DEFAULT_DESIGN_WIDTH_DP = 360;

    /** Starts adapting every activity of this process from its creation on. */
    public static void initCompatMultiProcess(Context context) {
        final Application app = (Application) context.getApplicationContext();
        final int designWidth = designWidthInDp(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(app, activity, designWidth);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void adapt(Application app, Activity activity, int designWidth) {
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = (float) metrics.widthPixels / designWidth;
        float scaledDensity = density * activity.getResources().getConfiguration().fontScale;
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(metrics, density, scaledDensity, densityDpi);
        apply(app.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }

    private static int designWidthInDp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getInt("design_width_in_dp", DEFAULT_DESIGN_WIDTH_DP);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always found; keep the default if not.
        }
        // Falls back to 360 dp. The library instead throws when design_width_in_dp is missing from
        // the manifest meta-data.
        return DEFAULT_DESIGN_WIDTH_DP;
    }
}
