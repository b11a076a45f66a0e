/*
 * Wraps a RecyclerView-derived list in a pull-to-refresh container and turns its scrolling into
 * callbacks. The list is inflated from a layout and placed in a RelativeLayout holder, which also
 * takes an optional empty view and a bottom-aligned footer. A scroll listener registered in each
 * constructor does three things. It reports the last item becoming visible while scrolling down,
 * guarded by IS_LOADING_MORE. It reports the first item becoming visible while scrolling up, using
 * the last adapter item in reverse layouts. It toggles a controls-visible state from accumulated
 * scroll distance. Position helpers cover linear, grid and staggered layout managers, and
 * pull-down is allowed only when the list is empty or scrolled fully to its top.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.synero.module.framework.R;

public class PullToRefreshRecycleView extends PullToRefreshBaseView<RecyclerViewEmptySupport> {
    private View mEmptyView;
    /**
     * Remembers the footer currently in the holder so addFooterView can remove it before adding a
     * replacement.
     */
    private View mFooterView;
    private RelativeLayout                                mRefreshableViewHolder;
    private OnScrollUpDownListener                        mOnScrollUpDownListener;
    private OnFirstItemVisibleListener mOnFirstItemVisibleListener;
    private OnLastItemVisibleListener  mOnLastItemVisibleListener;
    private RecyclerView.OnScrollListener                  mOnScrollListener;
    /**
     * Sum of dy, counted only in the direction that would flip mControlsVisible, and reset to 0 on
     * each flip.
     */
    private int     mScrolledDistance = 0;
    private boolean mControlsVisible  = true;
    /**
     * Pixels of accumulated scroll that must be exceeded before the up or down callback fires.
     */
    private static final int HIDE_THRESHOLD = 20;
    /**
     * When the first visible position equals this value, controls are forced visible. The default
     * -1 equals RecyclerView.NO_POSITION, which the linear managers report when no item is laid
     * out.
     */
    private int scrollVisableItemPosition = -1;

    public PullToRefreshRecycleView(Context context) {
        super(context);
        //监听滚动， 自己控制
        this.setDisableScrollingWhileRefreshing(true);

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. IS_LOADING_MORE is set before the callback,
                // so later scroll events skip it while the flag stays true.
                if (mOnLastItemVisibleListener != null && dy > 0) {
                    if (getLastVisiblePosition() == recyclerView.getAdapter().getItemCount() - 1) { // add last item is visible support
                        if (!IS_LOADING_MORE) {
                            IS_LOADING_MORE = true;
                            mOnLastItemVisibleListener.onLastItemVisible();
                        }
                    }
                }

                if (mOnFirstItemVisibleListener != null && dy <= 0) {
                    // With reverseLayout the highest adapter position sits at the visual top. For
                    // 10 items reversed, the callback fires when the last visible position is 9.
                    int lastAbsolutePosition = getmReverseLayout() ? getLastVisiblePosition() : getFirstVisiblePosition();
                    if (lastAbsolutePosition == (getmReverseLayout() ? recyclerView.getAdapter().getItemCount() - 1 : 0)) {
                        mOnFirstItemVisibleListener.onFirstItemVisible();
                    }
                }

                // The threshold test runs before this event's dy is added, so a flip happens one
                // event after crossing. For example, with controls visible, dy 15 then 10 gives a
                // distance of 25, and the next event calls onScrollUp and resets the distance to
                // 0.
                if (getFirstVisiblePosition() == scrollVisableItemPosition) {
                    if (!mControlsVisible) {
                        if (mOnScrollUpDownListener != null) {
                            mOnScrollUpDownListener.onScrollDown();
                        }
                        mControlsVisible = true;
                    }
                } else if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                    if (mOnScrollUpDownListener != null) {
                        mOnScrollUpDownListener.onScrollUp();
                    }
                    mControlsVisible = false;
                    mScrolledDistance = 0;
                } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                    if (mOnScrollUpDownListener != null) {
                        mOnScrollUpDownListener.onScrollDown();
                    }
                    mControlsVisible = true;
                    mScrolledDistance = 0;
                }

                // While visible, only positive dy adds up, and while hidden only negative dy does;
                // motion the other way is ignored rather than subtracted.
                if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                    mScrolledDistance += dy;
                }


            }
        };

        this.mRefreshableView.addOnScrollListener(mOnScrollListener);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //监听滚动， 自己控制
        this.setDisableScrollingWhileRefreshing(true);

        // Same listener logic as the one-argument constructor; any change must be made in both
        // copies.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnLastItemVisibleListener != null && dy > 0) {
                    if (getLastVisiblePosition() == recyclerView.getAdapter().getItemCount() - 1) { // add last item is visible support
                        if (!IS_LOADING_MORE) {
                            IS_LOADING_MORE = true;
                            mOnLastItemVisibleListener.onLastItemVisible();
                        }
                    }
                }

                if (mOnFirstItemVisibleListener != null && dy <= 0) {
                    int lastAbsolutePosition = getmReverseLayout() ? getLastVisiblePosition() : getFirstVisiblePosition();
                    if (lastAbsolutePosition == (getmReverseLayout() ? recyclerView.getAdapter().getItemCount() - 1 : 0)) {
                        mOnFirstItemVisibleListener.onFirstItemVisible();
                    }
                }

                if (getFirstVisiblePosition() == scrollVisableItemPosition) {
                    if (!mControlsVisible) {
                        if (mOnScrollUpDownListener != null) {
                            mOnScrollUpDownListener.onScrollDown();
                        }
                        mControlsVisible = true;
                    }
                } else if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                    if (mOnScrollUpDownListener != null) {
                        mOnScrollUpDownListener.onScrollUp();
                    }
                    mControlsVisible = false;
                    mScrolledDistance = 0;
                } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                    if (mOnScrollUpDownListener != null) {
                        mOnScrollUpDownListener.onScrollDown();
                    }
                    mControlsVisible = true;
                    mScrolledDistance = 0;
                }

                if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                    mScrolledDistance += dy;
                }


            }
        };

        this.mRefreshableView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * The first visible position is read from the old manager before it is replaced. For example,
     * if item 12 is at the top, the new manager scrolls to 12.
     */
    public void switchLayoutManager(RecyclerView.LayoutManager layoutManager) {
        int pos = getFirstVisiblePosition();
        this.mRefreshableView.setLayoutManager(layoutManager);
        this.mRefreshableView.getLayoutManager().scrollToPosition(pos);
    }

    /**
     * Returns 0 for any other layout manager. For staggered grids it takes the smallest first
     * position across spans.
     */
    private int getFirstVisiblePosition() {
        int firstVisiblePosition = 0;
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRefreshableView.getLayoutManager();

            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) mRefreshableView.getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
            int[] lastPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            firstVisiblePosition = getMinPositions(lastPositions);
        }

        return firstVisiblePosition;
    }

    private int getMinPositions(int[] positions) {
        int size = positions.length;
        // An empty array returns Integer.MAX_VALUE. Spans with no visible item report
        // RecyclerView.NO_POSITION (-1), and those spans are skipped.
        int minPosition = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            if (positions[i] != RecyclerView.NO_POSITION) {
                minPosition = Math.min(minPosition, positions[i]);
            }
        }
        return minPosition;
    }

    /**
     * Reports false for layout managers of other types.
     */
    private boolean getmReverseLayout() {
        boolean reverseLayout = false;
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRefreshableView.getLayoutManager();
            reverseLayout = layoutManager.getReverseLayout();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) mRefreshableView.getLayoutManager();
            reverseLayout = layoutManager.getReverseLayout();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
            reverseLayout = layoutManager.getReverseLayout();
        }
        return reverseLayout;
    }

    /**
     * Any other layout manager is treated as showing every item, so it returns its item count
     * minus one.
     */
    private int getLastVisiblePosition() {
        int lastVisiblePosition = 0;

        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRefreshableView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) mRefreshableView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            lastVisiblePosition = getMaxPosition(lastPositions);
        } else {
            lastVisiblePosition = mRefreshableView.getLayoutManager().getItemCount() - 1;
        }

        return lastVisiblePosition;
    }

    /**
     * The largest last position across spans; -1 entries change nothing unless every span reports
     * -1. An empty array gives Integer.MIN_VALUE.
     */
    private int getMaxPosition(int[] positions) {
        int size = positions.length;
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }
        return maxPosition;
    }

    @Override
    protected RecyclerViewEmptySupport createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerViewEmptySupport recyclerView;
        // Inflating with a null root ignores the layout root's own layout params;
        // addRefreshableView supplies MATCH_PARENT. The layout's root must be a
        // RecyclerViewEmptySupport or the cast throws.
        recyclerView = (RecyclerViewEmptySupport) LayoutInflater.from(context).inflate(R.layout.pulltorecyleview, null);
        return recyclerView;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnFirstItemVisibleListener(OnFirstItemVisibleListener listener) {
        mOnFirstItemVisibleListener = listener;
    }

    public void setOnScrollUpDownListener(OnScrollUpDownListener listener) {
        mOnScrollUpDownListener = listener;
    }

    /**
     * The view is handed to the list and then moved into the holder at full size, stacked above
     * the list. A null view is only forwarded.
     */
    public final void setEmptyView(View newEmptyView) {
        mRefreshableView.setEmptyView(newEmptyView);

        if (null != newEmptyView) {
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Passing null removes the current footer and clears the field. A view that already has a
     * parent is detached first so addView does not throw.
     */
    public final void addFooterView(View newFooterView) {
        if (mFooterView != null) {
            mRefreshableViewHolder.removeView(mFooterView);
        }

        if (null != newFooterView) {
            ViewParent newFooterViewParent = newFooterView.getParent();
            if (null != newFooterViewParent && newFooterViewParent instanceof ViewGroup) {
                ((ViewGroup) newFooterViewParent).removeView(newFooterView);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The footer goes into the holder with the bottom-aligned params built above.
            mRefreshableViewHolder.addView(newFooterView, params);
        }
        mFooterView = newFooterView;
    }

    public final void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void addRefreshableView(Context context, RecyclerViewEmptySupport refreshableView) {
        // mRefreshableViewHolder is assigned only here, so setEmptyView and addFooterView need
        // this to have run first. The list is added first, so later children draw above it.
        mRefreshableViewHolder = new RelativeLayout(context);
        mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = this.mRefreshableView.getAdapter();

        // A missing or empty adapter always counts as ready, so an empty list can still be pulled.
        if (null == adapter || mRefreshableView.getAdapter().getItemCount() == 0) {
            return true;
        } else {

            // The list fills the holder at top 0, so this checks that item 0's top edge is not
            // scrolled above it. A child top of -30 returns false.
            if (getFirstVisiblePosition() == 0) {
                final View firstVisibleChild = mRefreshableView.getChildAt(0);
                return firstVisibleChild != null && firstVisibleChild.getTop() >= mRefreshableView.getTop();

            }
        }

        return false;
    }

    /**
     * Sets the first visible position at which the scroll listener shows controls again.
     */
    public void setScrollVisableItemPosition(int scrollVisableItemPosition) {
        this.scrollVisableItemPosition = scrollVisableItemPosition;
    }


}
