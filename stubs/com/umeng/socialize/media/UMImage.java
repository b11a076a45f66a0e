// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by its web address or by a drawable resource of the app. */
public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** A resource image has no address to hand on; the stand-in shares text and links only. */
    public UMImage(Context context, int resId) {
        this.url = null;
    }

    /** The image's web address, or null for a resource image. */
    public String toUrl() {
        return url;
    }
}
