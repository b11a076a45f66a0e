/*
 * Enables long-press drag reordering in a RecyclerView backed by IFCategoryAdapter, with swiping
 * turned off. The constructor attaches an ItemTouchHelper that uses this object as its callback.
 * getMovementFlags refuses drags that start from locked positions, and onMove refuses drops onto
 * them. Otherwise onMove moves the entry in the adapter's list and notifies the adapter. Locked
 * entries are adapter positions, so they act as fixed slots while other items shift around them.
 */
package com.synero.module.library.widget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.adapter.IFCategoryAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 频道拖动排序：长按后可把频道拖到新的位置。
 * Attaches itself to the RecyclerView. Positions passed to addInvalidPos can neither be dragged
 * nor be dropped on. A move is made in the adapter's data list itself.
 */
public class DragItemHelper extends ItemTouchHelper.Callback {

    private final IFCategoryAdapter mAdapter;
    /**
     * Holds slots, not items: an item cannot be dropped into a locked slot, so each locked slot
     * keeps what it held when it was locked.
     */
    private final Set<Integer> mInvalidPositions = new HashSet<Integer>();

    public DragItemHelper(RecyclerView recyclerView, IFCategoryAdapter adapter) {
        mAdapter = adapter;
        // Attached during construction, so dragging works at once; positions locked later apply
        // from the next drag start, since the flags are checked then.
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Locks the item at this adapter position in place.
     */
    public void addInvalidPos(int position) {
        mInvalidPositions.add(position);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (mInvalidPositions.contains(viewHolder.getAdapterPosition())) {
            // No drag or swipe directions, so a long press on a locked item starts nothing.
            return makeMovementFlags(0, 0);
        }
        // All four directions are allowed, which suits a grid as well as a list.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // NO_POSITION appears while the adapter is being updated; refusing then leaves the list
        // untouched.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || mInvalidPositions.contains(to)) {
            return false;
        }
        // Example: from list [A,B,C,D], moving from 1 to 3 removes B to give [A,C,D], then inserts
        // it at 3 to give [A,C,D,B], matching notifyItemMoved(1, 3).
        moveItem(mAdapter.getData(), from, to);
        // The list change and the notification must describe the same move, or the adapter's views
        // and data fall out of step.
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    private static <E> void moveItem(List<E> list, int from, int to) {
        list.add(to, list.remove(from));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is not enabled.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
