/*
 * Binds one MessageItemBean to a message row, showing the unread dot only for the exact read flag
 * "0".
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageItemBean;

/**
 * One old (v4) message: title, content, time and a dot while it is unread.
 */
public class PersonalMessageViewHolder extends EfficientViewHolder<MessageItemBean> {

    public PersonalMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MessageItemBean dataSource) {
        ((TextView) findViewByIdEfficient(R.id.tv_message_title)).setText(dataSource.getTitle());
        ((TextView) findViewByIdEfficient(R.id.tv_message_content)).setText(dataSource.getContent());
        ((TextView) findViewByIdEfficient(R.id.tv_message_time)).setText(dataSource.getCreated_at());
        // Any is_read other than "0", including null, hides the dot. INVISIBLE keeps its space, so
        // the texts do not shift between read and unread rows.
        findViewByIdEfficient(R.id.iv_message_red).setVisibility("0".equals(dataSource.getIs_read()) ? View.VISIBLE : View.INVISIBLE);
    }
}
