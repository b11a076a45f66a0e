/*
 * Fills the base class with a ListView held in a FrameLayout, and decides readiness for a pull
 * from the list's first row. It also adds a last-item event on top of the list's scroll listener.
 * onScroll records whether the end is on screen, and onScrollStateChanged reports it when
 * scrolling stops. That report is guarded by the inherited IS_LOADING_MORE flag, which the caller
 * clears through onLoadingMoreComplete.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView version of the pull-to-refresh view. The list sits in a FrameLayout so that an empty
 * view can be laid over it.
 */
public class PullToRefreshListView extends PullToRefreshBaseView<ListView> {

    /**
     * Assigned by addRefreshableView during the base constructor, so it must keep having no
     * initializer or it would be reset to null.
     */
    private FrameLayout mRefreshableViewHolder;
    private View mEmptyView;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible = false;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces any scroll listener the list had, so a caller that sets its own listener
        // on getRefreshableView() turns off the last-item event.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reported once the user's scroll settles on the end, at most once per
                // load-more cycle (IS_LOADING_MORE is cleared by onLoadingMoreComplete).
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    if (!IS_LOADING_MORE) {
                        IS_LOADING_MORE = true;
                        mOnLastItemVisibleListener.onLastItemVisible();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: rows 10 to 14 on screen out of 15 gives 10 + 5 >= 15, which is true; an
                // empty list gives false.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes stay with this view; the list is plain so it does not copy this view's id.
        return new ListView(context);
    }

    @Override
    protected void addRefreshableView(Context context, ListView refreshableView) {
        mRefreshableViewHolder = new FrameLayout(context);
        mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isReadyForPullDown() {
        final Adapter adapter = mRefreshableView.getAdapter();
        // An absent or empty list counts as being at the top.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (mRefreshableView.getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = mRefreshableView.getChildAt(0);
            // The list fills its holder, so its top there is 0, and this asks whether the first
            // row's top edge is not above the list's top. No child yet counts as not ready.
            return firstVisibleChild != null && firstVisibleChild.getTop() >= mRefreshableView.getTop();
        }
        return false;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Lays the view over the list at full size, replacing an earlier one; the list shows it while
     * its adapter is empty.
     */
    public final void setEmptyView(View newEmptyView) {
        // Only one empty view is kept; an earlier one is taken out first.
        if (mEmptyView != null) {
            // The holder exists here because the base constructor has already run
            // addRefreshableView.
            mRefreshableViewHolder.removeView(mEmptyView);
        }
        mEmptyView = newEmptyView;
        if (null != newEmptyView) {
            // A view can have only one parent, so it is detached from any earlier one before being
            // added.
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Null clears the list's empty view too.
        mRefreshableView.setEmptyView(newEmptyView);
    }
}
