/*
 * Notice rows reuse the system-message binding unchanged and differ only in layout.
 */
package com.synero.module.personal.viewholder;

import android.view.View;

/**
 * A notice row of the message centre; it binds like {@link MessageSystemViewHolder}
 * (layout personal_message_notice_item).
 */
public class MessageNoticeViewHolder extends MessageSystemViewHolder {

    /**
     * Adds no binding of its own; all of it is inherited.
     */
    public MessageNoticeViewHolder(View itemView) {
        super(itemView);
    }
}
