package com.synero.module.mastershow.widget;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation that crops the image to a circle (the anchor avatars): Glide's own
 * CircleCrop under the name the show module uses.
 */
public class MasterShowGlideCircleTransform extends CircleCrop {
}
