// Stand-in for the GSYVideoPlayer library (not served): choice of the player kernel.
package com.shuyu.gsyvideoplayer.player;

/**
 * Takes the player kernel chosen by the app. The stand-in decodes nothing, so the choice is not
 * kept and changes nothing.
 */
public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {
    }
}
