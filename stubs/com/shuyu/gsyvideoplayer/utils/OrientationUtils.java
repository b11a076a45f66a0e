// Stand-in for the GSYVideoPlayer library (not served): switches the activity between portrait and landscape.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Sets the activity's requested orientation: on request (resolveByClick, backToProtVideo) and,
 * while enabled, from the device's orientation sensor. The player goes fullscreen when the
 * activity passes the resulting configuration change to
 * {@link GSYVideoPlayer#onConfigurationChanged}.
 */
public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private boolean mIsLand;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
        mIsLand = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Near 90 the device is turned clockwise (reverse landscape), near 270 the other
                // way; within 30 degrees of upright it is portrait.
                if (degrees >= 60 && degrees <= 120) {
                    apply(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, true);
                } else if (degrees >= 240 && degrees <= 300) {
                    apply(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
                } else if ((degrees <= 30 || degrees >= 330) && mIsLand) {
                    apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
                }
            }
        };
        mListener.enable();
    }

    /** Turns following the sensor on or off. */
    public void setEnable(boolean enable) {
        if (enable) {
            mListener.enable();
        } else {
            mListener.disable();
        }
    }

    /** Flips between portrait and landscape. */
    public void resolveByClick() {
        if (mIsLand) {
            apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        } else {
            apply(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        }
    }

    /** Goes back to portrait if landscape was set. */
    public void backToProtVideo() {
        if (mIsLand) {
            apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        }
    }

    /** Stops listening to the sensor for good. */
    public void releaseListener() {
        mListener.disable();
    }

    private void apply(int requestedOrientation, boolean land) {
        if (mActivity.getRequestedOrientation() != requestedOrientation) {
            mActivity.setRequestedOrientation(requestedOrientation);
        }
        mIsLand = land;
    }
}
