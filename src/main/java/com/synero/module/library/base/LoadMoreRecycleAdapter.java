/*
 * Makes getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder agree on one
 * optional row at index size(). hasExtraRow decides whether that row exists, getItemViewType picks
 * empty or foot for it, onCreateViewHolder inflates the matching layout into a bare holder, and
 * onBindViewHolder skips it so the base class never looks up an item there. Every setter calls
 * notifyDataSetChanged, so the row appears or goes at once.
 */
package com.synero.module.library.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * 带"加载更多"底部栏和空数据布局的 RecyclerView 适配器。
 * The items come from the list given to the constructor, kept by reference: callers change that
 * list and then call notifyDataSetChanged(). After the items comes one extra row: the empty
 * layout while the list is empty and one was set, otherwise the foot layout when one is set.
 *
 * @param <T> the item type
 */
public class LoadMoreRecycleAdapter<T> extends EfficientRecyclerAdapter<T> {

    /**
     * Marker view types at the bottom of the int range, kept apart from the layout ids that
     * subclasses use as view types.
     */
    private static final int TYPE_FOOT = Integer.MIN_VALUE;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 1;

    /**
     * 0 means no foot row.
     */
    private int mFootLayoutId;
    /**
     * 0 means no empty row.
     */
    private int mEmptyLayoutId;

    public LoadMoreRecycleAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        super(layoutResId, viewHolderClass, objects);
    }

    /**
     * Shows the given layout (such as a "loading more" row) after the items.
     */
    public void setFootView(int layoutId) {
        mFootLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void removeFootView() {
        mFootLayoutId = 0;
        notifyDataSetChanged();
    }

    /**
     * Shows the given layout as the only row whenever the list is empty. It stays set.
     */
    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // E.g. 5 items with a foot set gives 6; no items with an empty layout set gives 1.
        return size() + (hasExtraRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == size() && hasExtraRow()) {
            // With an empty list the empty layout wins over the foot; with no empty layout set,
            // the foot shows even when there are no items.
            return isEmpty() && mEmptyLayoutId != 0 ? TYPE_EMPTY : TYPE_FOOT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT || viewType == TYPE_EMPTY) {
            // The layout id is read when the holder is made, so a holder made earlier keeps the
            // layout that was set at that time.
            int layoutId = viewType == TYPE_FOOT ? mFootLayoutId : mEmptyLayoutId;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ExtraViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder viewHolder, int position) {
        // The extra row has no item and takes no clicks.
        if (viewHolder instanceof ExtraViewHolder) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
    }

    private boolean hasExtraRow() {
        return (isEmpty() && mEmptyLayoutId != 0) || mFootLayoutId != 0;
    }

    /**
     * Holds the foot or empty layout; it shows no item.
     */
    private static class ExtraViewHolder extends EfficientViewHolder<Object> {

        ExtraViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Nothing to bind; the row shows only what its layout holds.
         */
        @Override
        protected void updateView(Context context, Object object) {
        }
    }
}
