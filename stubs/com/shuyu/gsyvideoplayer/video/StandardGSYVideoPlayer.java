// Stand-in for the GSYVideoPlayer library (not served): the standard player UI, without any video decoding.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The standard controls: the top and bottom bars and the start button are shown in every state
 * except preparing (no start button) and after hideAllWidget. The start button shows play or
 * pause.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void changeUiToNormal() {
        showControls(true);
    }

    @Override
    protected void changeUiToPreparingShow() {
        showControls(false);
    }

    @Override
    protected void changeUiToPlayingShow() {
        // In this stub the controls stay shown while playing until a tap hides them, whereas the
        // library hides them on a timer.
        showControls(true);
    }

    @Override
    protected void changeUiToPauseShow() {
        showControls(true);
    }

    @Override
    protected void changeUiToError() {
        showControls(true);
    }

    @Override
    protected void hideAllWidget() {
        mTopContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** The stand-in shows no seek dialog, so there is nothing to close. */
    protected void dismissProgressDialog() {
    }

    /** The stand-in shows no volume dialog, so there is nothing to close. */
    protected void dismissVolumeDialog() {
    }

    /** The stand-in shows no brightness dialog, so there is nothing to close. */
    protected void dismissBrightnessDialog() {
    }

    private void showControls(boolean startButton) {
        mTopContainer.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
        mStartButton.setVisibility(startButton ? View.VISIBLE : View.INVISIBLE);
        updateStartImage();
    }
}
