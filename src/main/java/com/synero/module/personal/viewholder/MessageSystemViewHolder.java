/*
 * Binds one system notice row: an optional edit-mode check box, an unread dot, an optional content
 * block, a fixed app logo, and the app name, time and title taken from the bean.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;

public class MessageSystemViewHolder extends EfficientViewHolder<MessageNoticeBean> {

    public MessageSystemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each visibility is set in both branches, so a recycled row keeps none of the previous
     * notice's state.
     */
    @Override
    protected void updateView(Context context, MessageNoticeBean dataSource) {
        ImageView iv_check = findViewByIdEfficient(R.id.iv_check);
        ImageView iv_message_logo = findViewByIdEfficient(R.id.iv_message_logo);
        ImageView iv_message_red = findViewByIdEfficient(R.id.iv_message_red);
        TextView tv_message_title_app = findViewByIdEfficient(R.id.tv_message_title_app);
        TextView tv_message_time = findViewByIdEfficient(R.id.tv_message_time);
        TextView tv_message_title = findViewByIdEfficient(R.id.tv_message_title);
        LinearLayout ll_message_content = findViewByIdEfficient(R.id.llMessageContent);
        TextView tv_message_content = findViewByIdEfficient(R.id.messageContent);


        // isCheck only picks the icon; it has no effect while isShowCheck is false.
        if (dataSource.isShowCheck()){
            iv_check.setVisibility(View.VISIBLE);
            if(dataSource.isCheck()){
                iv_check.setImageResource(R.drawable.personal_btn_check_on);
            }else{
                iv_check.setImageResource(R.drawable.personal_btn_check_off);
            }
        }else {
            iv_check.setVisibility(View.GONE);
        }

        // Only the string "0" counts as unread. INVISIBLE rather than GONE keeps the dot's space,
        // so the row layout doesn't shift between read and unread.
        if ("0".equals(dataSource.getIs_read())){
            iv_message_red.setVisibility(View.VISIBLE);
        }else {
            iv_message_red.setVisibility(View.INVISIBLE);
        }
        // getContent() must not be null here; an empty string hides the whole content block.
        if (!dataSource.getContent().equals("")){
            tv_message_content.setText(dataSource.getContent());
            ll_message_content.setVisibility(View.VISIBLE);
        }else {
            ll_message_content.setVisibility(View.GONE);
        }
        
        // The logo is always the bundled app icon, whatever getApp_name returns.
        Glide.with(context).load(R.drawable.app_icon).into(iv_message_logo);

        tv_message_title_app.setText(dataSource.getApp_name());

        tv_message_time.setText(dataSource.getReceived_at());

        tv_message_title.setText(dataSource.getTitle());
    }
}
