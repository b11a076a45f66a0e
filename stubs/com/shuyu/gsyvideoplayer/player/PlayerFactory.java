// Stand-in for the GSYVideoPlayer library (not served): choice of the player kernel.
package com.shuyu.gsyvideoplayer.player;

/**
 * Remembers the player kernel chosen by the app. The stand-in decodes nothing, so the choice
 * changes nothing.
 */
public class PlayerFactory {
    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }
}
