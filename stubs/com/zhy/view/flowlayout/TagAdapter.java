// Stand-in for zhy's FlowLayout library (com.zhy.view.flowlayout, not served): the adapter that
// gives a TagFlowLayout its tag views.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the tag items and makes a view for each. The list is used as given, so changes to its
 * items show after {@link #notifyDataChanged()}.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> checked = new HashSet<>();
    /** The layout showing this adapter, told when the data or the selection changes. */
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Makes exactly these positions the selected ones and rebuilds the layout. */
    public void setSelectedList(int... positions) {
        checked.clear();
        for (int position : positions) {
            checked.add(position);
        }
        notifyDataChanged();
    }

    /** The positions selected when the layout is (re)built. */
    Set<Integer> getPreCheckedList() {
        return checked;
    }

    /** Rebuilds all tag views of the layout showing this adapter. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.changeAdapter();
        }
    }
}
