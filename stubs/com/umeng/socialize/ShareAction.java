// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): one share to one platform.
// Without the UMeng service, the share is handed to the platform's own app as plain text.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Built with fluent setters, then {@link #share()}. When the platform's app is installed it is
 * opened with an ACTION_SEND of the text (or the link's title, description and address) and the
 * callback gets onResult; when it is not, the callback gets onError.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The stand-in shares text and links only, so the image is not handed on. */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            fail(new Throwable(platform + " is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(UMShareAPI.appPackage(platform));
        if (web != null && web.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(e);
            return;
        }
        // This stub reports onResult as soon as the platform's app opens, whether or not the user
        // then shares, whereas the UMeng SDK reports the platform's own outcome.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** The given text; else the link's title, description and address. */
    private String shareText() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        if (web != null) {
            for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
                if (part != null && part.trim().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(part.trim());
                }
            }
        }
        return sb.toString();
    }

    private void fail(Throwable t) {
        if (callback != null) {
            callback.onError(platform, t);
        }
    }
}
