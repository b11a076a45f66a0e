/*
 * Reads the stored privacy-consent result and acts on it. A decided result is reported at once to
 * PalauApplication.privacyChecked and to the optional listener. An undecided result opens
 * SplashPolicyViewDialog unless the caller suppresses it.
 */
package com.synero.module.library.widget;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.PreferenceUtil;

public class PrivacyUtil {


    //0未處理  1已拒绝  2已同意
    public static int privacyResult(Context mContext) {
        // Returns 0 when the key has never been stored, so a fresh install counts as undecided.
        return PreferenceUtil.getInt(mContext, "APP_Privacy_Policy_Show_Result", 0);
    }

    public static void check(Context mContext, SplashPolicyViewDialog.PrivacyResultListener listener) {
        check(mContext, listener, false);
    }

    public static void check(Context mContext, SplashPolicyViewDialog.PrivacyResultListener listener, boolean ignoreDialog) {
        int result = privacyResult(mContext);
        switch (result) {
            case 1:
                PalauApplication.privacyChecked(false);
                if(listener!=null)
                listener.checked(false);
                break;
            case 2:
                PalauApplication.privacyChecked(true);
                if(listener!=null)
                listener.checked(true);
                break;

            case 0:
            default:
                // Returns without notifying anyone, so the listener is not called while the result
                // is undecided.
                if (ignoreDialog) {
                    return;
                }
                new SplashPolicyViewDialog(mContext, listener)
                        .builder().show();
                break;
        }

    }
}
