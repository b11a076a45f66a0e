/*
 * Binds one room message to a row of name, text and optional gift image. The item's isSendGift
 * flag picks the layout, and the content text is set the same way in both cases.
 */
package com.synero.module.mastershow.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.CommentBean;

/**
 * One line of the room's messages: "name: text" for chat, "name 送出 gift" with the gift's image
 * for a gift.
 */
public class MasterShowMessageViewHolder extends EfficientViewHolder<CommentBean> {

    public MasterShowMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentBean itemData) {
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvContent = (TextView) findViewByIdEfficient(R.id.tvContent);
        ImageView ivGift = (ImageView) findViewByIdEfficient(R.id.ivGift);
        // Rows are recycled, so each branch sets the gift image's visibility; otherwise a chat row
        // could keep the image left by an earlier gift row.
        if (itemData.isSendGift()) {
            tvName.setText(itemData.getNick_name() + " 送出");
            ivGift.setVisibility(View.VISIBLE);
            // m_default_4b3 is passed as the default image for the gift.
            ImageUtil.getInstance().displayImage(context, ivGift, itemData.getImageUrl(), R.drawable.m_default_4b3);
        } else {
            tvName.setText(itemData.getNick_name() + ":");
            // GONE rather than INVISIBLE, so the chat row takes no space for the missing image.
            ivGift.setVisibility(View.GONE);
        }
        // Set in both branches, so a recycled row never shows the previous item's text.
        tvContent.setText(itemData.getContent());
    }
}
