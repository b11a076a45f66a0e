/*
 * Extends the show module's player with one ImageView: a square cover centred over the player,
 * hidden in video mode and shown in audio mode. showViewVideoOrAudio() switches the mode and
 * records it in isVideo. startWindowFullscreen() copies that mode and the cover's drawable to the
 * fullscreen player it creates.
 */
package com.synero.module.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The programme player: the show module's player with its bars and gestures on (not live), plus
 * an audio mode that shows a cover image in the middle of the player.
 */
public class LandLayoutVideo extends com.synero.module.mastershow.widget.LandLayoutVideo {
    /** Cover shown in audio mode; the caller loads the image into it. */
    public ImageView mAudioCoverImage;
    /**
     * Starts as video, so the cover stays hidden until showViewVideoOrAudio(false) is called.
     */
    private boolean isVideo = true;

    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // Set here, after the parent's field initialisers, which would undo it if set in init.
        setLayoutBottomVisibility(true);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutBottomVisibility(true);
    }

    public LandLayoutVideo(Context context) {
        super(context);
        setLayoutBottomVisibility(true);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // 120dp in pixels, truncated rather than rounded: at density 3 this gives 360.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        mAudioCoverImage = new ImageView(context);
        mAudioCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAudioCoverImage.setVisibility(GONE);
        // Just above the cover picture, below the controls.
        addView(mAudioCoverImage, indexOfChild(mThumbImageViewLayout) + 1, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * true: a video, the player area shows the video; false: audio, the cover image is shown.
     */
    public void showViewVideoOrAudio(boolean isVideo) {
        this.isVideo = isVideo;
        mAudioCoverImage.setVisibility(isVideo ? GONE : VISIBLE);
    }

    /** The fullscreen copy keeps the audio mode and its cover. */
    @Override
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast holds only if the parent creates the fullscreen copy as this same class.
        LandLayoutVideo full = (LandLayoutVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        full.showViewVideoOrAudio(isVideo);
        // Hands over the drawable already loaded, so the caller need not load the cover image
        // again for the fullscreen player.
        full.mAudioCoverImage.setImageDrawable(mAudioCoverImage.getDrawable());
        return full;
    }
}
