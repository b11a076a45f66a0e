// Stand-in for the GSYVideoPlayer library (not served): playback progress listener.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Would be told the playing progress. The stand-in decodes nothing, so it never calls this.
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
