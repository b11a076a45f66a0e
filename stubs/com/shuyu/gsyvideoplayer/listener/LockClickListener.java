// Stand-in for the GSYVideoPlayer library (not served): fullscreen lock button listener.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Called when the fullscreen lock button is pressed; lock is the new state.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
