/*
 * Shows MyActivityEntity rows in a RecyclerView; EfficientRecyclerAdapter inflates
 * activity_my_list_item for each row and hands a MyListItemViewHolder the entity at that position
 * to fill it.
 */
package com.synero.module.saasactivity.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.MyActivityEntity;
import com.synero.module.saasactivity.viewHolder.MyListItemViewHolder;

import java.util.List;

/**
 * The user's joined or followed activities, one MyListItemViewHolder row each. The list is kept
 * by reference: the caller changes it and then calls notifyDataSetChanged().
 */
public class MyListRecycleAdapter extends EfficientRecyclerAdapter<MyActivityEntity> {

    public MyListRecycleAdapter(List<MyActivityEntity> objects) {
        super(R.layout.activity_my_list_item, MyListItemViewHolder.class, objects);
    }
}
