/*
 * The contract a video-playing host implements: start from a URL with parameters, close, and show
 * or hide the status bar.
 */
package com.synero.module.framework.videoplayer;

import java.util.Map;

/**
 * A screen that plays the videos a web page asks for.
 */
public interface VideoPlayerInterface {
    void playVideo(String url, Map<String, Object> params, boolean showDemand);

    void closeVideo();

    void stateBarHide(boolean barHidden);
}
