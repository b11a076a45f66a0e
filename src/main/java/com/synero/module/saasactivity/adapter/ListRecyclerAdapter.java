/*
 * Maps each ActivityEntity to a layout and view holder pair by its type. The adapter library
 * inflates the layout and creates the holder class chosen for that view type.
 */
package com.synero.module.saasactivity.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.viewHolder.MainListAdViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListConditionViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListItemViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListOnlyItemViewHolder;

import java.util.List;

/**
 * The activity list: each row's view type is its entity's type (0 ad carousel, 1 filter summary,
 * 2 two cards, 3 one card), and each type has its own layout and holder.
 */
public class ListRecyclerAdapter extends EfficientRecyclerAdapter<ActivityEntity> {

    public ListRecyclerAdapter(List<ActivityEntity> objects) {
        super(objects);
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type field is the view type itself, so getLayoutResId and
        // getViewHolderClass receive it unchanged.
        return get(position).type;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Any type other than 0, 1 or 2 falls to the single-card layout.
        switch (viewType) {
            case 0:
                return R.layout.activity_main_list_ad_item;
            case 1:
                return R.layout.activity_main_list_condition_item;
            case 2:
                return R.layout.activity_main_list_item;
            default:
                return R.layout.activity_main_list_only_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ActivityEntity>> getViewHolderClass(int viewType) {
        // Keep these cases in step with getLayoutResId, since each holder expects its own layout's
        // views.
        switch (viewType) {
            case 0:
                return MainListAdViewHolder.class;
            case 1:
                return MainListConditionViewHolder.class;
            case 2:
                return MainListItemViewHolder.class;
            default:
                return MainListOnlyItemViewHolder.class;
        }
    }
}
