// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image given by its web address or by a drawable resource of the app. The stand-in shares
 * text and links only, so the image is not kept.
 */
public class UMImage {

    /**
     * Both constructors drop their arguments, unlike the real UMImage, which keeps the image for
     * sharing.
     */
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
