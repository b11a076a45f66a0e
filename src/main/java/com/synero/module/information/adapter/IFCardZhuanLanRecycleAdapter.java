/*
 * Uses the vertical card adapter's pattern: the layout id doubles as the view type, and the holder
 * class follows from it. Only two layouts exist, chosen by whether show_type equals "203".
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLan16b9ItemViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLanItemViewHolder;

import java.util.List;

/**
 * Items of a horizontal "专栏" card: show_type "203" (set by the card holder when the card has
 * several items) draws the small column tile, any other the full-width 16:9 picture.
 */
public class IFCardZhuanLanRecycleAdapter extends EfficientRecyclerAdapter<CardInfoBean> {

    public IFCardZhuanLanRecycleAdapter(List<CardInfoBean> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Null, or any value such as "1", picks the 16:9 layout.
        return "203".equals(get(position).show_type) ? R.layout.if_item_zhuanlan : R.layout.if_item_zhuanlan_16b9;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends CardInfoBean>> getViewHolderClass(int viewType) {
        // Must match the test in getItemViewType: anything that isn't the column tile binds with
        // the 16:9 holder.
        return viewType == R.layout.if_item_zhuanlan ? IFCardShowStyle2SZhuanLanItemViewHolder.class
                : IFCardShowStyle2SZhuanLan16b9ItemViewHolder.class;
    }
}
