/*
 * Binds a HotWordBean into a rank label and a title label.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.HotWordBean;

/**
 * A hot search word with its rank (pos + 1).
 */
public class IFHotWordViewHolder extends EfficientViewHolder<HotWordBean> {

    public IFHotWordViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, HotWordBean item) {
        TextView tv_hot_pos = findViewByIdEfficient(R.id.tv_hot_pos);
        TextView tv_hot_title = findViewByIdEfficient(R.id.tv_hot_title);
        // String.valueOf is needed because setText with an int would be taken as a string resource
        // id; e.g. pos 0 shows "1".
        tv_hot_pos.setText(String.valueOf(item.pos + 1));
        tv_hot_title.setText(item.title);
    }
}
