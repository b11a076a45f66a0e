/*
 * Maps each item's show_type to a layout resource, then uses that id both as the view type and as
 * the layout to inflate, and picks the holder class from the same id. layoutOf and
 * getViewHolderClass must stay paired: a layout with no branch in the second gets the
 * one-small-image holder.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SSoftAdViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SWidthViewHolder;

import java.util.List;

/**
 * Items of a vertical card: each drawn in the style its show_type names. The layout id is the
 * view type; the news rows of IFRecycleAdapter use the same layouts.
 */
public class IFCardRecycleAdapter extends EfficientRecyclerAdapter<CardInfoBean> {

    public IFCardRecycleAdapter(List<CardInfoBean> items) {
        super(items);
    }

    /**
     * Layout of a row of the given show_type: "3" three images, "4" soft ad, "5" big image,
     * "6" video, "7" wide image, anything else (also none) one small image.
     */
    static int layoutOf(String showType) {
        // Calling equals on the literal keeps a null show_type on the default branch.
        if ("3".equals(showType)) {
            return R.layout.if_item_style_s3;
        } else if ("4".equals(showType)) {
            return R.layout.if_item_style_soft_ad;
        } else if ("5".equals(showType)) {
            return R.layout.if_item_style_big;
        } else if ("6".equals(showType)) {
            return R.layout.if_item_style_player;
        } else if ("7".equals(showType)) {
            return R.layout.if_item_style_width;
        }
        return R.layout.if_item_style_s1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: show_type "5" gives if_item_style_big; null or "9" gives if_item_style_s1.
        return layoutOf(get(position).show_type);
    }

    @Override
    public int getLayoutResId(int viewType) {
        // The view type already is the layout id, so no lookup is needed.
        return viewType;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends CardInfoBean>> getViewHolderClass(int viewType) {
        // Each branch mirrors layoutOf. A new show_type needs a branch in both methods, or its
        // layout binds with the S1 holder.
        if (viewType == R.layout.if_item_style_s3) {
            return IFCardShowStyle2S3ViewHolder.class;
        } else if (viewType == R.layout.if_item_style_soft_ad) {
            return IFCardShowStyle2SSoftAdViewHolder.class;
        } else if (viewType == R.layout.if_item_style_big) {
            return IFCardShowStyle2SBigViewHolder.class;
        } else if (viewType == R.layout.if_item_style_player) {
            return IFCardShowStyle2SPlayerViewHolder.class;
        } else if (viewType == R.layout.if_item_style_width) {
            return IFCardShowStyle2SWidthViewHolder.class;
        }
        return IFCardShowStyle2S1ViewHolder.class;
    }
}
