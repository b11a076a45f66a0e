/*
 * Turns a vertical drag that starts at the top of a child list into a pull-to-refresh gesture, on
 * a layout whose first child is a text header hidden by negative top padding.
 * onInterceptTouchEvent watches touches meant for the child and claims the gesture once a mostly
 * downward move passes the touch slop while isReadyForPullDown() holds. onTouchEvent then feeds
 * each move to pullEvent, which scrolls the layout and switches mState between pull and release.
 * On release the state decides whether the layout settles at the header's height and calls the
 * listener, or springs back through smoothScrollTo. A refresh lasts until onRefreshComplete is
 * called.
 */
package com.synero.module.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新基类：纵向 LinearLayout，顶部是代码生成的提示头，下面是子类创建的可刷新控件。
 * The header sits above the visible area (negative top padding). Pulling down while
 * isReadyForPullDown() is true scrolls this layout to reveal it; releasing past the header's
 * height starts a refresh and calls OnRefreshListener.onRefresh(), and onRefreshComplete() hides
 * the header again.
 *
 * @param <T> the refreshable view
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

    /**
     * Pull distance is divided by this, so the header moves at half the finger's speed.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Header height in dp. init converts it to pixels in mHeaderHeight, which is also the pull
     * distance needed to arm a refresh.
     */
    private static final int HEADER_HEIGHT_DP = 50;

    /**
     * The three values of mState: pulling below the threshold, pulled past it, and refreshing
     * until onRefreshComplete.
     */
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";

    protected T mRefreshableView;
    /**
     * Set by subclasses when they report the last item; cleared by onLoadingMoreComplete().
     */
    protected boolean IS_LOADING_MORE = false;

    private TextView mHeaderView;
    private int mHeaderHeight;
    private int mTouchSlop;
    /**
     * Y where the current pull began; pullEvent measures the pull from here to mLastMotionY.
     */
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * True while this layout, not the child, owns the current gesture; both touch handlers read
     * and set it.
     */
    private boolean mIsBeingDragged = false;
    private int mState = PULL_TO_REFRESH;
    private boolean mIsPullToRefreshEnabled = true;
    private boolean mDisableScrollingWhileRefreshing = true;
    /**
     * Kept so that a new pull or settle can cancel a running animation.
     */
    private ValueAnimator mScrollAnimator;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Rounds dp to pixels: at density 3 this is 150 px, and at density 2.75 it is 137.5 + 0.5,
        // truncated to 138.
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextSize(14);
        mHeaderView.setTextColor(Color.GRAY);
        mHeaderView.setText(TEXT_PULL);
        addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

        // These abstract calls run inside this constructor, before a subclass's own field
        // initializers, so subclass fields they assign must have no initializer. The header was
        // added first, so the refreshable view sits under it.
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);

        // The negative top padding keeps the header just above the visible area.
        setPadding(0, -mHeaderHeight, 0, 0);
    }

    /**
     * Creates the view that is pulled, such as a list.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Adds the refreshable view (or a wrapper holding it) below the header.
     */
    protected abstract void addRefreshableView(Context context, T refreshableView);

    /**
     * True when the refreshable view is scrolled to its top, so a downward pull may begin.
     */
    protected abstract boolean isReadyForPullDown();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        mIsPullToRefreshEnabled = enable;
    }

    /**
     * When true (the default), the refreshable view takes no touch events while a refresh runs.
     */
    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * Hides the header after a refresh. Does nothing when no refresh is showing.
     */
    public final void onRefreshComplete() {
        if (mState != PULL_TO_REFRESH) {
            mState = PULL_TO_REFRESH;
            mIsBeingDragged = false;
            mHeaderView.setText(TEXT_PULL);
            // Scroll 0 together with the negative padding puts the header back out of sight.
            smoothScrollTo(0);
        }
    }

    /**
     * Lets the next last-item-visible event fire again.
     */
    public final void onLoadingMoreComplete() {
        IS_LOADING_MORE = false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mIsPullToRefreshEnabled) {
            return false;
        }
        // Claiming every event keeps taps and scrolls away from the child while a refresh runs.
        if (mState == REFRESHING && mDisableScrollingWhileRefreshing) {
            return true;
        }

        final int action = event.getAction();
        // A finished gesture always goes back to the child side.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a pull has started, further moves go straight to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                if (isReadyForPullDown()) {
                    final float dy = y - mLastMotionY;
                    final float dx = Math.abs(event.getX() - mLastMotionX);
                    // Only a mostly vertical downward move starts a pull. The pull is measured
                    // from here, so the header starts hidden.
                    if (dy > mTouchSlop && dy > dx) {
                        mLastMotionY = mInitialMotionY = y;
                        mIsBeingDragged = true;
                    }
                } else {
                    // The list still scrolls; keep the reference point with the finger.
                    mLastMotionY = y;
                    mLastMotionX = event.getX();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts unclaimed, with fresh reference points.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mIsPullToRefreshEnabled) {
            return false;
        }
        if (mState == REFRESHING && mDisableScrollingWhileRefreshing) {
            return true;
        }
        // A down touch at a screen edge is left alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the touch (an empty list): the pull starts here.
                if (!mIsBeingDragged && isReadyForPullDown() && event.getY() - mLastMotionY > mTouchSlop) {
                    mInitialMotionY = event.getY();
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Taking the down event while at the top makes later moves arrive here, so a pull
                // can start even when no child takes the touch.
                if (isReadyForPullDown()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Without a listener, a pull past the threshold still springs back, because no
                    // refresh could be reported.
                    if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        mState = REFRESHING;
                        mHeaderView.setText(TEXT_REFRESHING);
                        // Settling at minus the header's height leaves the header fully shown
                        // while the refresh runs.
                        smoothScrollTo(-mHeaderHeight);
                        mOnRefreshListener.onRefresh();
                    } else {
                        mState = PULL_TO_REFRESH;
                        mHeaderView.setText(TEXT_PULL);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Follows the finger at half speed and flips the header text at the header's height.
     */
    private void pullEvent() {
        // Only downward pulls count. A 300 px drag gives min(-300, 0) / 2 = -150, so the content
        // scrolls 150 px down; any upward drag gives 0.
        final int newHeight = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        // A running settle animation is stopped so it does not fight the finger.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        scrollTo(0, newHeight);

        if (newHeight != 0) {
            // With a 150 px header, scroll -151 arms the refresh and going back to -150 or less
            // disarms it; at 0 nothing changes.
            if (mState == PULL_TO_REFRESH && mHeaderHeight < Math.abs(newHeight)) {
                mState = RELEASE_TO_REFRESH;
                mHeaderView.setText(TEXT_RELEASE);
            } else if (mState == RELEASE_TO_REFRESH && mHeaderHeight >= Math.abs(newHeight)) {
                mState = PULL_TO_REFRESH;
                mHeaderView.setText(TEXT_PULL);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // No animation is started when the layout is already in place.
        if (getScrollY() == y) {
            return;
        }
        // Animates scrollY over 200 ms; each update calls scrollTo directly.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnFirstItemVisibleListener {
        void onFirstItemVisible();
    }

    public interface OnScrollUpDownListener {
        void onScrollUp();

        void onScrollDown();
    }
}
