/*
 * Binds a received-comment record to its row. The news title, commenter nickname, time string and
 * reply text go straight into their text views, and the avatar is loaded as a circular image.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CommentRecieveBean;
import com.synero.module.library.util.ImageUtil;

public class IFCommentRecieveViewHolder extends EfficientViewHolder<CommentRecieveBean> {
    public IFCommentRecieveViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentRecieveBean item) {
        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        ImageView iv_user_icon = findViewByIdEfficient(R.id.iv_user_icon);
        TextView tv_user_name = findViewByIdEfficient(R.id.tv_user_name);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_reply_content = findViewByIdEfficient(R.id.tv_reply_content);
        TextView tv_old_comment = findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout ll_old_comment = findViewByIdEfficient(R.id.ll_old_comment);

        tv_threads_content.setText(item.getNews_title());
        tv_user_name.setText(item.getNick_name());
        tv_time.setText(item.getAddtime_str());
        tv_reply_content.setText(item.getContent());
        // The quoted original comment block is hidden when y_comment is null or empty and shown
        // with its text otherwise. Both branches set visibility because a recycled row may still
        // carry the previous item's state.
        if (TextUtils.isEmpty(item.getY_comment())){
            ll_old_comment.setVisibility(View.GONE);
        }else {
            ll_old_comment.setVisibility(View.VISIBLE);
            tv_old_comment.setText(item.getY_comment());
        }
        // R.drawable.m_default_avatar is passed as the fallback picture for the header value.
        ImageUtil.getInstance().displayCircleImage(context,iv_user_icon,item.getHeader(),R.drawable.m_default_avatar);
    }
}
