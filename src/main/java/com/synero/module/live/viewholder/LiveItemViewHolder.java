/*
 * Binds a row holding a grid of live entries by giving the grid a LiveAdapter over the item's
 * liveBeans, using the television item layout.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.live.R;
import com.synero.module.live.adapter.LiveAdapter;
import com.synero.module.live.bean.LiveItem;

public class LiveItemViewHolder extends EfficientViewHolder<LiveItem> {


    public LiveItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, LiveItem itemData) {
        MyGridView ivGridView = (MyGridView) findViewByIdEfficient(R.id.ivGridView);

        // With no liveBeans the method returns early, and the grid keeps any adapter set by an
        // earlier bind of this view.
        if (itemData.liveBeans == null)
            return;
        // A new adapter is built on every bind, so the grid shows the current item's list.
        LiveAdapter adapter = new LiveAdapter(getContext(), itemData.liveBeans, R.layout.television_item_layout);
        ivGridView.setAdapter(adapter);

    }
}
