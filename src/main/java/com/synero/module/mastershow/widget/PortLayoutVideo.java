/*
 * A portrait GSY video player built from sample_video_normal. It uses the same posted gesture
 * detector as the landscape player, so a single tap toggles the controls only when no seek, volume
 * or brightness drag is active. It tracks only a bottom bar: setLayoutBottomVisibility shows or
 * hides it at once, without storing a flag. The base UI-state changes and touch handling run
 * unchanged.
 */
package com.synero.module.mastershow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.synero.module.mastershow.R;

/**
 * 带进度条的播放器(点击非全屏)
 */
public class PortLayoutVideo extends StandardGSYVideoPlayer {
    private LinearLayout layout_bottom;//底部布局

    /**
     * When true and not fullscreen, the player asks its parent not to intercept touches.
     */
    private boolean isLinkScroll = false;//点击滑动


    public PortLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PortLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortLayoutVideo(Context context) {
        super(context);
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        // layout_bottom is set here after super.init builds the layout. setLayoutBottomVisibility
        // needs this field, so it can only work after init.
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);

        /**
         * 自带点击屏幕一次，隐藏控件，需修改原代码
         */
        post(new Runnable() {
            @Override
            public void run() {
                // Created in a posted runnable so it replaces the detector that the base init
                // installs.
                gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        touchDoubleUp(e);
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A tap that ends a seek, volume or brightness drag does not toggle the
                        // controls.
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            onClickUiToggle(e);
                        }
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }
                });
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.sample_video_normal;
    }

    /**
     * 更新播放图片
     */
    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The pause selector shows only while playing; every other state shows the play
            // selector.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
    }

    /**
     * 全屏按钮图标
     */
    @Override
    public int getEnlargeImageRes() {
        return R.drawable.custom_enlarge;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.custom_shrink;
    }


    /**
     * 拦截父控件的点击事件
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Keeps a scrolling parent from taking over drags on the inline player.
        if (isLinkScroll && !isIfCurrentIsFullscreen()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The cast requires the player passed in to be a PortLayoutVideo. Its dialogs are
        // dismissed before the base class restores the normal view.
        PortLayoutVideo gsyVideoPlayer1 = (PortLayoutVideo) gsyVideoPlayer;
        gsyVideoPlayer1.dismissProgressDialog();
        gsyVideoPlayer1.dismissVolumeDialog();
        gsyVideoPlayer1.dismissBrightnessDialog();
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);

    }

    /***
     * 是否滑动
     * @param linkScroll 是否滑动
     */
    public void setLinkScroll(boolean linkScroll) {
        this.isLinkScroll = linkScroll;
    }

    /***
     * 底部布局显示
     * @param visibility 是否显示
     */
    public void setLayoutBottomVisibility(boolean visibility) {
        // The change applies at once, but a later base-class UI state change may set the bottom
        // bar's visibility again.
        layout_bottom.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


}
