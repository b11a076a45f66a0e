// Stand-in for the GSYVideoPlayer library (not served): lifecycle calls for the player in use.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.lang.ref.WeakReference;

/**
 * Passes lifecycle calls to the player in use: the last one started, or its fullscreen copy
 * while that is shown.
 */
public class GSYVideoManager {
    private static WeakReference<GSYVideoPlayer> sCurrent = new WeakReference<>(null);

    /** Called by the players when they start or change window; not meant for the app. */
    public static void setCurrentPlayer(GSYVideoPlayer player) {
        sCurrent = new WeakReference<>(player);
    }

    public static void onPause() {
        GSYVideoPlayer player = sCurrent.get();
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYVideoPlayer player = sCurrent.get();
        if (player != null) {
            player.onVideoResume(false);
        }
    }

    public static void releaseAllVideos() {
        GSYVideoPlayer player = sCurrent.get();
        sCurrent = new WeakReference<>(null);
        if (player != null) {
            player.release();
        }
    }
}
