/*
 * Lists the fixed size names and marks the row whose index equals select. setSelect stores the
 * index and redraws, so callers pass the position of the chosen size, 0 for the largest through 4
 * for the smallest.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synero.module.personal.R;

/**
 * The five font sizes of the text-size setting, largest first; the selected row shows a mark.
 */
public class TextSizeAdapter extends BaseAdapter {

    private static final String[] SIZES = {"超大号", "大号", "中号", "标准", "小号"};

    private final Context context;
    /**
     * Starts at 0, so the first row is marked until setSelect is called; a value outside 0 to 4
     * marks no row.
     */
    private int select;

    public TextSizeAdapter(Context context) {
        this.context = context;
    }

    public void setSelect(int select) {
        this.select = select;
        // Needed so the rows already on screen move the mark at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return SIZES.length;
    }

    @Override
    public Object getItem(int position) {
        return SIZES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_text_size_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text_size)).setText(SIZES[position]);
        // INVISIBLE rather than GONE keeps the mark's space, so the text does not shift when the
        // selection changes.
        convertView.findViewById(R.id.iv_text_size_check).setVisibility(position == select ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
