// Stand-in for the GSYVideoPlayer library (not served): playback progress listener.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Called about once a second while playing. Times are in milliseconds; progress values are in
 * percent and duration is 0 while unknown (always, in the stand-in).
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
