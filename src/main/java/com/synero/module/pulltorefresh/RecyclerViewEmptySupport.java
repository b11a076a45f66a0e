/*
 * Shows an external empty view and the list in turn. An observer on the current adapter calls
 * checkIfEmpty on data changes, and setAdapter and setEmptyView call it directly, so the
 * visibility follows whichever of the three happens last.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View mEmptyView;

    /**
     * Any change of the adapter's data re-checks whether the empty view is due.
     */
    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        // Range changes and moves are not overridden, as they leave the item count the same.
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in a replaced adapter
        // no longer switch the views.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        checkIfEmpty();
    }

    /**
     * The view must already sit in the layout; only its visibility is switched. Null removes it.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Without an adapter nothing is decided yet, so neither view is changed.
        if (mEmptyView != null && getAdapter() != null) {
            // An empty adapter shows the empty view and hides the list with GONE; one item or more
            // does the reverse.
            boolean empty = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
