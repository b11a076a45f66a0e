// Stand-in for the GSYVideoPlayer library (not served): the player view, without any video decoding.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A player view that decodes nothing: it keeps the URL and title, goes through the player states
 * (normal, preparing, playing, paused, error) and reports them to the callbacks, opens and closes
 * a fullscreen copy of itself, and turns vertical drags into volume (right half) and brightness
 * (left half) changes.
 * <p>
 * The controls come from the layout of {@link #getLayoutId()} (0: no layout), found by id name
 * in the app's resources: "thumb", "layout_top", "layout_bottom", "back", "title", "start",
 * "fullscreen", "lock_screen". Those missing are made in code, so no resources are needed.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements View.OnTouchListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_ERROR = 4;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    private boolean mIfCurrentIsFullscreen;
    /** Set by a drag in progress: sideways (no seeking without a decoder), volume, brightness. */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected GestureDetector gestureDetector;

    protected View mStartButton;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private ImageView mLockScreen;
    private TextView mTitleTextView;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private String mTitle;
    private boolean mIsTouchWiget = true;
    private boolean mNeedLockFull;
    private boolean mLockCurScreen;
    private GSYSampleCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;
    /** On an inline player: its fullscreen copy while shown. */
    private GSYVideoPlayer mFullPlayer;
    /** On a fullscreen copy: the inline player it came from. */
    private GSYVideoPlayer mSourcePlayer;
    private boolean mHidStatusBar;
    private boolean mHidActionBar;
    private float mDownX;
    private float mDownY;
    private int mDownVolume;
    private float mDownBrightness;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** fullFlag: this is the fullscreen copy. */
    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    /** Layout with the controls; 0 builds them in code. */
    public int getLayoutId() {
        return 0;
    }

    /** Image of the fullscreen button on the inline player; 0 leaves it as it is. */
    public int getEnlargeImageRes() {
        return 0;
    }

    /** Image of the fullscreen button on the fullscreen player; 0 leaves it as it is. */
    public int getShrinkImageRes() {
        return 0;
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = findByName("thumb");
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTopContainer = findByName("layout_top");
        if (mTopContainer == null) {
            mTopContainer = bar(context, Gravity.TOP | Gravity.START);
        }
        mBottomContainer = findByName("layout_bottom");
        if (mBottomContainer == null) {
            mBottomContainer = bar(context, Gravity.BOTTOM | Gravity.END);
        }
        mBackButton = findByName("back");
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
            mTopContainer.addView(mBackButton);
        }
        mTitleTextView = findByName("title");
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
            mTitleTextView.setTextColor(Color.WHITE);
            mTopContainer.addView(mTitleTextView);
        }
        mStartButton = findByName("start");
        if (mStartButton == null) {
            mStartButton = new ImageView(context);
            addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mFullscreenButton = findByName("fullscreen");
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            mBottomContainer.addView(mFullscreenButton);
        }
        mLockScreen = findByName("lock_screen");
        if (mLockScreen == null) {
            mLockScreen = new ImageView(context);
            mLockScreen.setImageResource(android.R.drawable.ic_lock_lock);
            addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.START));
        }
        mLockScreen.setVisibility(GONE);
        int buttonRes = mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes();
        if (buttonRes != 0) {
            mFullscreenButton.setImageResource(buttonRes);
        }

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    leaveFullscreen();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveFullscreen();
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock();
            }
        });
        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    onClickUiToggle(e);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        setOnTouchListener(this);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ---- UI of each state, given by the subclass ----

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToError();

    protected abstract void hideAllWidget();

    protected abstract void updateStartImage();

    /** A single tap: hides the controls when shown, else shows those of the current state. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mStartButton.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            showStateUi();
        }
    }

    /** A double tap: pauses or resumes. */
    protected void touchDoubleUp(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    // ---- set-up ----

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub, while in the library a true value makes the video
        // cache to disk as it plays.
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    /** Shows view as the cover. It stays shown while playing, as no frames are drawn. */
    public void setThumbImageView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        mLockScreen.setVisibility(mIfCurrentIsFullscreen && needLockFull ? VISIBLE : GONE);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    // ---- playback ----

    /**
     * Starts playing the URL: preparing at once, then playing and onPrepared on the next turn of
     * the main thread. Without a URL the player goes to the error state.
     */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        GSYVideoManager.setCurrentPlayer(this);
        setStateAndUi(CURRENT_STATE_PREPARING);
        // The library calls onPrepared only once its decoder has prepared the stream, but this
        // stub waits for no decoder.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPARING) {
                    return;
                }
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, GSYVideoPlayer.this);
                }
            }
        });
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes a paused player where it stopped; seek makes no difference here. */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops playing and goes back to the normal state. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void clickStart() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            }
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (mCurrentState != CURRENT_STATE_PREPARING) {
            startPlayLogic();
        }
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        showStateUi();
    }

    private void showStateUi() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPARING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                changeUiToNormal();
                break;
        }
    }

    // ---- fullscreen ----

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** The fullscreen copy while it is shown, else null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullPlayer;
    }

    /**
     * Shows a fullscreen copy of this player (made with the subclass's (Context, Boolean)
     * constructor) over the activity's content, hiding the action bar and the status bar if asked.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mFullPlayer != null) {
            return mFullPlayer;
        }
        Activity activity = findActivity(context);
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a public (Context, Boolean) constructor", e);
        }
        full.mSourcePlayer = this;
        full.setUp(mUrl, false, mTitle);
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mLockClickListener = mLockClickListener;
        full.mIsTouchWiget = mIsTouchWiget;
        full.setNeedLockFull(mNeedLockFull);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHidStatusBar = statusBar;
        mHidActionBar = actionBar && setActionBarShown(activity, false);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mFullPlayer = full;
        full.setStateAndUi(mCurrentState);
        GSYVideoManager.setCurrentPlayer(full);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
        return full;
    }

    /**
     * Leaves fullscreen: removes the copy oldF from vp, takes over the state of the copy
     * gsyVideoPlayer and brings the bars back.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        mFullPlayer = null;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            if (mHidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (mHidActionBar) {
                setActionBarShown(activity, true);
            }
        }
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.mHandler.removeCallbacksAndMessages(null);
            setStateAndUi(gsyVideoPlayer.mCurrentState);
        }
        GSYVideoManager.setCurrentPlayer(this);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    /**
     * Follows a rotation: landscape opens fullscreen, portrait leaves it. The orientation helper
     * has already set the orientation, so it is not used here.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && mFullPlayer == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mFullPlayer != null) {
            leaveFullscreen();
        }
    }

    /** On the copy, hands back to the inline player; on the inline player, closes its copy. */
    private void leaveFullscreen() {
        if (mSourcePlayer != null) {
            mSourcePlayer.leaveFullscreen();
        } else if (mFullPlayer != null) {
            resolveNormalVideoShow(mFullPlayer, (ViewGroup) mFullPlayer.getParent(), mFullPlayer);
        }
    }

    private void toggleLock() {
        mLockCurScreen = !mLockCurScreen;
        mLockScreen.setSelected(mLockCurScreen);
        if (mLockCurScreen) {
            hideAllWidget();
        } else {
            showStateUi();
        }
        if (mLockClickListener != null) {
            mLockClickListener.onClick(mLockScreen, mLockCurScreen);
        }
    }

    // ---- touch ----

    /** Taps go to the gesture detector; vertical drags change volume or brightness. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIfCurrentIsFullscreen && mLockCurScreen) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        Activity activity = findActivity(getContext());
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mDownVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                mDownBrightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
                if (mDownBrightness < 0) {
                    mDownBrightness = 0.5f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouchWiget && !mIfCurrentIsFullscreen) {
                    break;
                }
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    if (Math.abs(dx) > slop && Math.abs(dx) >= Math.abs(dy)) {
                        mChangePosition = true;
                    } else if (Math.abs(dy) > slop) {
                        mBrightness = mDownX < getWidth() / 2f;
                        mChangeVolume = !mBrightness;
                    }
                }
                // A drag over the player's full height moves from one end of the range to the other.
                float part = -dy / Math.max(1, getHeight());
                if (mChangeVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, mDownVolume + Math.round(part * max)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                } else if (mBrightness && activity != null) {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, mDownBrightness + part));
                    activity.getWindow().setAttributes(lp);
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private LinearLayout bar(Context context, int gravity) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    /**
     * Shows or hides the action bar of the activity (an AppCompatActivity, as all the app's
     * players are in); true if it was shown before hiding.
     */
    private static boolean setActionBarShown(Activity activity, boolean shown) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar == null || bar.isShowing() == shown) {
            return false;
        }
        if (shown) {
            bar.show();
        } else {
            bar.hide();
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
