/*
 * The mode is fixed at construction; the edit flag and the list can change. Binding reads all
 * three, so a change shows only after the caller notifies. setEdit just stores the flag, so the
 * caller must notify for the delete marks to appear or vanish.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.viewholder.IFCategoryViewHolder;

import java.util.ArrayList;

/**
 * One grid of the channel editor: "My" (subscribed channels) or "System" (channels to add). It
 * draws the list given to setData, kept by reference, so the editor and the drag helper change
 * it in place. In edit mode the subscribed channels that are not fixed (tj "1") show a delete mark;
 * channels just added show a "new" dot.
 */
public class IFCategoryAdapter extends RecyclerView.Adapter<IFCategoryViewHolder> {

    private final Context context;
    private final String mode;
    /**
     * Starts empty so counting and binding work before setData. After setData this field is the
     * caller's own list.
     */
    private ArrayList<CategoryBean> data = new ArrayList<>();
    private boolean edit;

    public IFCategoryAdapter(Context context, String mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setData(ArrayList<CategoryBean> data) {
        // The reference is kept, not copied; notifyDataSetChanged redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<CategoryBean> getData() {
        return data;
    }

    /**
     * The same list as getData().
     */
    public ArrayList<CategoryBean> getDatas() {
        return data;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        // No notify here; rows change only on the next notify or rebind.
        this.edit = edit;
    }

    @Override
    public IFCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IFCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.if_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IFCategoryViewHolder holder, int position) {
        CategoryBean bean = data.get(position);
        holder.mTextView.setText(bean.title);
        // Example: mode "My", edit on, tj "2" shows the mark; tj "1" or mode "System" never does.
        // The mode compare is case-sensitive.
        boolean removable = "My".equals(mode) && edit && !"1".equals(bean.tj);
        holder.mImageView.setVisibility(removable ? View.VISIBLE : View.GONE);
        // The new dot ignores edit mode but appears only in the "My" grid.
        holder.mNewAddPoint.setVisibility("My".equals(mode) && bean.isnewadd ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, so setData needs a list.
        return data.size();
    }
}
