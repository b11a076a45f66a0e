// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): share result callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Told about one share: onStart first, then one of onResult, onError or onCancel. */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
