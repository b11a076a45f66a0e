/*
 * Binds one of the user's own comments to a row: the comment text, its time string and the title
 * of the item the comment was made on.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.live.R;
import com.synero.module.live.bean.GDCommentMyBean;

public class GDCommentMyViewHolder extends EfficientViewHolder<GDCommentMyBean> {

    public GDCommentMyViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, GDCommentMyBean itemData) {
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tv_time);
        TextView tvCommentContent = (TextView) findViewByIdEfficient(R.id.tv_comment_content);
        TextView tvThreadContent = (TextView) findViewByIdEfficient(R.id.tv_threads_content);

        // Each field is set only when its value is non-empty. An empty or null value leaves the
        // view with whatever text it already held, which in a recycled row comes from an earlier
        // bind.
        if (!TextUtils.isEmpty(itemData.getContent()))
            tvCommentContent.setText(itemData.getContent());
        if (!TextUtils.isEmpty(itemData.getTime_str()))
            tvTime.setText(itemData.getTime_str());
        if (!TextUtils.isEmpty(itemData.getObj_title()))
            tvThreadContent.setText(itemData.getObj_title());

    }
}
