// Stand-in for zhy's FlowLayout library (com.zhy.view.flowlayout, not served): a FlowLayout of
// selectable tags taken from a TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows one tag per adapter item, each wrapped in a checkable frame whose checked state the tag
 * view shares (android:state_checked in its selectors). A click toggles the tag, then the
 * OnTagClickListener is told. The layout attribute {@code max_select} (an integer attr the app
 * declares) limits how many tags may be selected: 1 makes a click move the selection, -1 (the
 * default) means no limit.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private int maxSelect = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    maxSelect = attrs.getAttributeIntValue(i, -1);
                }
            }
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** The positions of the selected tags (a copy). */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    /** Builds the tag views again from the adapter, selecting its pre-checked positions. */
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        selected.clear();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView frame = new TagView(getContext(), tagView);
            // Every frame gets fixed 5dp margins, even when the tag view has layout params of its
            // own. The library uses the tag view's own layout params when it has them and falls
            // back to 5dp margins only when it has none.
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, gap, gap, gap);
            tagView.setDuplicateParentStateEnabled(true);
            frame.addView(tagView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A tag view the adapter made GONE hides its whole frame.
            if (tagView.getVisibility() == GONE) {
                frame.setVisibility(GONE);
            }
            addView(frame, lp);
            if (adapter.getPreCheckedList().contains(i)) {
                // Pre-checked tags are only marked here. This stub never calls the adapter's
                // onSelected or unSelected, while the library calls them whenever a tag becomes
                // checked or unchecked.
                frame.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(frame, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(frame.tagView, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void toggle(TagView frame, int position) {
        if (frame.isChecked()) {
            frame.setChecked(false);
            selected.remove(position);
            return;
        }
        if (maxSelect == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selected.clear();
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            return;
        }
        frame.setChecked(true);
        selected.add(position);
    }

    /** The checkable frame around one tag view. */
    private static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

        final View tagView;
        private boolean checked;

        TagView(Context context, View tagView) {
            super(context);
            this.tagView = tagView;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
