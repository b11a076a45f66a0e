// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): told around each
// activity's screen adaptation.
package me.jessyan.autosize;

import android.app.Activity;

/** Called just before and just after an activity's display metrics are adapted. */
public interface onAdaptListener {

    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
