/*
 * Binds a collected live item by showing the cover image and title from its liveCollectBean.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.LiveItem;

public class TelevisionItemViewHolder extends EfficientViewHolder<LiveItem> {


    public TelevisionItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, LiveItem itemData) {
        ImageView ivBg = (ImageView) findViewByIdEfficient(R.id.ivBg);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tvTitle);

        // There is no null check here, so liveCollectBean must be set on every LiveItem bound
        // through this holder.
        ImageUtil.getInstance().displayImage(context,ivBg,itemData.liveCollectBean.getCover());
        tvTitle.setText(itemData.liveCollectBean.getTitle());
    }
}
