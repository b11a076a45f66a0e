/*
 * Binds one feedback conversation message to a left bubble for type "1", or to a right bubble for
 * every other type, and hides the other bubble with GONE. The left side is labelled with the app
 * name plus "客服", the right side with the current user's nickname. The avatar, content and time
 * come from the bean on both sides.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FeedbackTalkBean;

public class FeedbackTalkViewHolder extends EfficientViewHolder<FeedbackTalkBean> {


    public FeedbackTalkViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Every call sets both bubbles' visibility, because a recycled holder may still show the
     * layout of a previous message.
     */
    @Override
    protected void updateView(Context context, FeedbackTalkBean dataSource) {

        // 1是客服，2是用户
        LinearLayout llShowLeft = findViewByIdEfficient(R.id.ll_show_left);
        ImageView ivLeftIcon = findViewByIdEfficient(R.id.iv_left_icon);
        TextView tvLeftName = findViewByIdEfficient(R.id.tv_left_name);
        TextView tvLeftContent = findViewByIdEfficient(R.id.tv_left_content);

        LinearLayout llShowRight = findViewByIdEfficient(R.id.ll_show_right);
        ImageView ivRightIcon = findViewByIdEfficient(R.id.iv_right_icon);
        TextView tvRightName = findViewByIdEfficient(R.id.tv_right_name);
        TextView tvRightContent = findViewByIdEfficient(R.id.tv_right_content);

        TextView tvTime = findViewByIdEfficient(R.id.tvTime);

        // Comparing from the literal keeps a null type from throwing; such a message falls to the
        // right side.
        if ("1".equals(dataSource.getType())) { //设置左边的展示
            llShowLeft.setVisibility(View.VISIBLE);
            llShowRight.setVisibility(View.GONE);

            tvTime.setText(dataSource.getCreated_at());
            ImageUtil.getInstance().displayCircleImage(context, ivLeftIcon, dataSource.getAvatar(), R.drawable.feedback_talk_icon);
            tvLeftName.setText(AppCenter.INSTANCE.appName() + "客服");
            tvLeftContent.setText(dataSource.getContent());
        } else {
            //设置右边的展示
            tvTime.setText(dataSource.getCreated_at());
            llShowLeft.setVisibility(View.GONE);
            llShowRight.setVisibility(View.VISIBLE);
            // The name comes from the logged-in user, not from the bean, so every right-side
            // message shows the same nickname.
            tvRightName.setText(UserUtils.INSTANCE.getNickName());
            ImageUtil.getInstance().displayCircleImage(context, ivRightIcon, dataSource.getAvatar(), R.drawable.feedback_talk_icon);
            tvRightContent.setText(dataSource.getContent());
        }
    }
}
