/*
 * Picks a layout and a view holder for each NewsAndCardBean row of a news list, on top of the
 * load-more base adapter. getItemViewType turns the row's kind code into a layout id,
 * getLayoutResId hands that same id back for inflation, and getViewHolderClass maps it to the
 * holder that binds it. The three must stay in step: a new row kind needs a case in the first and
 * a branch in the last. The position after the items belongs to the base class's foot or empty
 * row.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.viewholder.IFColumnHeaderViewHolder;
import com.synero.module.information.viewholder.IFGroupsViewHolder;
import com.synero.module.information.viewholder.IFSearchResultViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SCardViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SHomeHeaderViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SSoftAdViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SWidthViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * Rows of the news lists, drawn by newsOrcardOrAdType: 1 news (in the style of its show_type),
 * 2 card, 3 channel header or inline banner ad, 4 news flow header, 98/99 app or category found by
 * the search, 100 app groups. The layout id is the view type. The list is kept by reference.
 */
public class IFRecycleAdapter extends LoadMoreRecycleAdapter<NewsAndCardBean> {

    /**
     * No single layout or holder class is given, because the overrides below choose both for each
     * view type.
     */
    public IFRecycleAdapter(List<NewsAndCardBean> items) {
        super(0, null, items);
    }

    /**
     * Drops the empty layout set with setEmptyView.
     */
    public void removeEmptyView() {
        setEmptyView(0);
    }

    @Override
    public int getItemViewType(int position) {
        // The extra row after the items has no bean, so its type comes from the base adapter.
        if (position >= size()) {
            return super.getItemViewType(position);
        }
        NewsAndCardBean item = get(position);
        switch (item.newsOrcardOrAdType) {
            case 2:
                return R.layout.if_item_card;
            case 3:
                return R.layout.if_item_column_header;
            case 4:
                return R.layout.if_item_home_header;
            case 98:
            case 99:
                return R.layout.if_item_search_result;
            case 100:
                return R.layout.if_item_groups;
            default:
                // Type 1 and any code not listed land here and take the news layout chosen by
                // show_type; this path reads newsBean, so such rows must carry one.
                return IFCardRecycleAdapter.layoutOf(item.newsBean.show_type);
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        // The view type is already a layout id, so it is inflated as is.
        return viewType;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends NewsAndCardBean>> getViewHolderClass(int viewType) {
        if (viewType == R.layout.if_item_card) {
            return IFShowStyle2SCardViewHolder.class;
        } else if (viewType == R.layout.if_item_column_header) {
            return IFColumnHeaderViewHolder.class;
        } else if (viewType == R.layout.if_item_home_header) {
            return IFShowStyle2SHomeHeaderViewHolder.class;
        } else if (viewType == R.layout.if_item_search_result) {
            return IFSearchResultViewHolder.class;
        } else if (viewType == R.layout.if_item_groups) {
            return IFGroupsViewHolder.class;
        } else if (viewType == R.layout.if_item_style_s3) {
            return IFShowStyle2S3ViewHolder.class;
        } else if (viewType == R.layout.if_item_style_soft_ad) {
            return IFShowStyle2SSoftAdViewHolder.class;
        } else if (viewType == R.layout.if_item_style_big) {
            return IFShowStyle2SBigViewHolder.class;
        } else if (viewType == R.layout.if_item_style_player) {
            return IFShowStyle2SPlayerViewHolder.class;
        } else if (viewType == R.layout.if_item_style_width) {
            return IFShowStyle2SWidthViewHolder.class;
        }
        // Any other view type falls back to IFShowStyle2S1ViewHolder.
        return IFShowStyle2S1ViewHolder.class;
    }
}
