// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): third-party sign-in callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Told about one sign-in request: onStart first, then one of onComplete, onError or onCancel. The
 * int is the kind of request (see UMShareAPI).
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
