// Stand-in for the GSYVideoPlayer library (not served): player event callbacks, all no-ops by default.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Player events. objects holds the title and the player that sent the event.
 */
public class GSYSampleCallBack {
    /** Playback started (the stand-in reports this right after startPlayLogic). */
    public void onPrepared(String url, Object... objects) {
    }

    /** Playback reached the end. The stand-in decodes nothing, so it never sends this. */
    public void onAutoComplete(String url, Object... objects) {
    }

    /** The start button was pressed without a URL. */
    public void onClickStartError(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
