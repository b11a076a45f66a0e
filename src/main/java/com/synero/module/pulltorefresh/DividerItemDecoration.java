/*
 * Reserves space after every item except the last, then paints a filled rectangle into that space.
 * Both steps use the same last-item test, which compares an item's adapter position with the
 * state's item count. In VERTICAL mode the divider runs the width of the parent inside its
 * padding; in HORIZONTAL mode it runs the height.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：在相邻两项之间画一条指定粗细和颜色的线，最后一项之后不画。
 * A VERTICAL list gets horizontal lines below the items, a HORIZONTAL one gets vertical lines to
 * their right.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private final int mOrientation;
    /**
     * Used both as the reserved space and as the painted thickness.
     */
    private final int mDividerHeight;
    /**
     * The single Paint reused for every divider.
     */
    private final Paint mPaint;

    /**
     * @param orientation   LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param dividerHeight thickness in pixels; 0 draws nothing
     * @param dividerColor  a colour value, not a resource id
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item reserves no space, so the list ends flush.
        if (isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space goes below the item, for example 2 px under each row.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Zero or less paints nothing; getItemOffsets still applies the value.
        if (mDividerHeight <= 0) {
            return;
        }
        // Only children currently attached are visited, so off-screen items cost nothing.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The margin and the rounded translation are added so the line follows a moving
                // item. A bottom of 100, a margin of 8, no translation and a thickness of 2 give a
                // rectangle from 108 to 110.
                final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // The horizontal case is the same calculation, using the right edge.
                final int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items only adapter position 4 counts as last.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
