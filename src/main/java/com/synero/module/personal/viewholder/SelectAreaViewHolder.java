/*
 * Binds one GroupSelectBean to a selectable row showing its name and a check image.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GroupSelectBean;

/**
 * One label (group) with its check mark.
 */
public class SelectAreaViewHolder extends EfficientViewHolder<GroupSelectBean> {

    public SelectAreaViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The check image is set in both states, so a reused row always shows the bean's current
     * isSeclect value.
     */
    @Override
    protected void updateView(Context context, GroupSelectBean dataSource) {
        ((TextView) findViewByIdEfficient(R.id.tv_area_name)).setText(dataSource.getName());
        ((ImageView) findViewByIdEfficient(R.id.iv_area_check)).setImageResource(
                dataSource.isSeclect ? R.drawable.personal_btn_check_on : R.drawable.personal_btn_check_off);
    }
}
