/*
 * Binds a recording to a list row, showing its cover image and its title. Both views are set on
 * every bind, so a recycled row never keeps the previous recording.
 */
package com.synero.module.mastershow.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.ReviewBean;

/**
 * One recording in the replay screen's list: cover and title.
 */
public class MasterShowReviewViewHolder extends EfficientViewHolder<ReviewBean> {

    public MasterShowReviewViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ReviewBean itemData) {
        ImageView ivBackground = (ImageView) findViewByIdEfficient(R.id.ivBackground);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tvTitle);
        // R.drawable.m_default_16b7 is passed as the default image for the cover.
        ImageUtil.getInstance().displayImage(context, ivBackground, itemData.getCover(), R.drawable.m_default_16b7);
        tvTitle.setText(itemData.getTitle());
    }
}
