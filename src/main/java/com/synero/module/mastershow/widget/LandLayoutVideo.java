/*
 * A landscape GSY video player that hides its top bar, bottom bar and bottom progress bar and
 * swallows touches while isNotLive is false (live mode). Setting it true shows those views and
 * restores the base touch handling. init looks up the three views after the base setup, then posts
 * a replacement gesture detector, so that a single tap toggles the controls only when no seek,
 * volume or brightness drag is active. setLayoutBottomVisibility only stores the flag. The flag
 * takes effect at the next preparing, playing, pause or hide-all UI change. setLinkScroll makes
 * the player stop its parent from intercepting touches while not fullscreen.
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
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.synero.module.mastershow.R;

/**
 * 带进度条的播放器(点击非全屏)
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {
    private LinearLayout layout_bottom;//底部布局
    private LinearLayout layout_top;//全屏时顶部布局
    private ProgressBar bottom_progressbar;//底部进度条

    /**
     * When true and not fullscreen, onInterceptTouchEvent asks the parent not to intercept, so the
     * player keeps drags inside a scrolling container.
     */
    private boolean isLinkScroll = false;//点击滑动
    /**
     * Read by the UI-state overrides and by onTouch; it starts false, so a new player behaves as
     * live until told otherwise.
     */
    private boolean isNotLive = false;//是否为直播,false为直播


    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandLayoutVideo(Context context) {
        super(context);
    }

    @Override
    protected void init(final Context context) {
        // super.init runs first because it builds the view from getLayoutId(), so the three ids
        // below can then be found.
        super.init(context);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        bottom_progressbar = (ProgressBar) findViewById(R.id.bottom_progressbar);

        /**
         * 自带点击屏幕一次，隐藏控件，需修改原代码
         */
        post(new Runnable() {
            @Override
            public void run() {
                // The detector is built inside post(), after the base init has set its own, so
                // this one replaces the base detector that hid the controls on a single tap.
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
        return R.layout.sample_video_land;
    }

    /**
     * 更新播放图片
     */
    @Override
    protected void updateStartImage() {
        // The pause selector shows only while playing; error and all other states show the play
        // selector.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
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

        // This runs on every intercepted event, so the parent stays blocked for the rest of the
        // gesture.
        if (isLinkScroll && !isIfCurrentIsFullscreen()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The cast requires the player passed in to be a LandLayoutVideo. Any other type throws
        // ClassCastException. Its progress, volume and brightness dialogs are closed before the
        // base class restores the normal view, so they do not stay on screen.
        LandLayoutVideo gsyVideoPlayer1 = (LandLayoutVideo) gsyVideoPlayer;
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
     * @param notLive 是否非直播，true时显示
     */
    public void setLayoutBottomVisibility(boolean notLive) {
        this.isNotLive = notLive;
    }

    /**
     * ui处理
     */
    @Override
    protected void changeUiToPreparingShow() {

        super.changeUiToPreparingShow();

        // These three lines run after the base UI change, so they override whatever visibility it
        // just set. The same three lines follow the playing and pause changes.
        layout_top.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
        layout_bottom.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
        bottom_progressbar.setVisibility(isNotLive ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

        layout_top.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
        layout_bottom.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
        bottom_progressbar.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        layout_top.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
        layout_bottom.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
        bottom_progressbar.setVisibility(isNotLive ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // super.hideAllWidget hides every control, and this line brings the progress bar back in
        // non-live mode.
        bottom_progressbar.setVisibility(isNotLive ? View.VISIBLE : View.GONE);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch before the base class sees it, so live playback has no
        // seek, volume, brightness or tap handling.
        if (!isNotLive) {
//直播
            return true;
        } else {
            return super.onTouch(v, event);
        }

    }


}
