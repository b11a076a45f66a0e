// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): the share and sign-in entry
// point. The UMeng service cannot be had here, so no sign-in is ever made.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One instance per process. Sign-in requests always end in onError: with "not installed" when the
 * platform's app is missing, otherwise because sign-in is not available in this build.
 */
public class UMShareAPI {

    /** Action code passed to UMAuthListener for {@link #deleteOauth}. */
    private static final int ACTION_DELETE = 1;
    /** Action code passed to UMAuthListener for {@link #getPlatformInfo}. */
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** True when the platform's own app is installed on the device. */
    boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg = appPackage(platform);
        if (pkg == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks for the user's profile on the platform; never gives one (see the class comment). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // This always ends in onError, so no profile map ever reaches onComplete; the real
        // UMShareAPI signs in through the platform and answers onComplete with the user's data on
        // success.
        refuse(activity, platform, ACTION_GET_INFO, listener);
    }

    /** Removes the platform's authorization; there is none to remove, so it answers onError too. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        refuse(activity, platform, ACTION_DELETE, listener);
    }

    /** Nothing to hand on: the stand-in starts no platform activity for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void refuse(Activity activity, SHARE_MEDIA platform, int action, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, action, new Throwable(platform + " is not available: its app is not installed"));
        } else {
            listener.onError(platform, action, new Throwable(platform + " sign-in is not available in this build"));
        }
    }

    /** The package of the app that handles the platform, or null for platforms without one. */
    static String appPackage(SHARE_MEDIA platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return null;
        }
    }
}
