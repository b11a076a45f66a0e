// Stand-in for the GSYVideoPlayer library (not served): names the ijk decoder, which the stand-in does not have.
package com.shuyu.gsyvideoplayer.player;

/**
 * Marker for the ijk player kernel, passed to {@link PlayerFactory#setPlayManager}.
 */
public class IjkPlayerManager {
}
