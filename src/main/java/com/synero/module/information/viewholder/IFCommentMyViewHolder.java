/*
 * Binds one CommentMyBean into three text views each time the holder is reused. dispatch is never
 * read, so taps are handled outside this holder.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CommentMyBean;

/**
 * One of the user's own comments: the comment, its time and the news it was made on.
 */
public class IFCommentMyViewHolder extends EfficientViewHolder<CommentMyBean> {

    public IFCommentMyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentMyBean item) {
        TextView tv_comment_content = findViewByIdEfficient(R.id.tv_comment_content);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        // Texts are set exactly as given, with no trimming or fallback.
        tv_comment_content.setText(item.getContent());
        tv_time.setText(item.getAddtime_str());
        tv_threads_content.setText(item.getNews_title());
    }
}
