package com.synero.module.live.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.GDDetailCommentBean;

import java.net.URLEncoder;
import java.util.HashMap;

public class GDDetailCommentsViewHolder extends EfficientViewHolder<GDDetailCommentBean> {

    public GDDetailCommentsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final GDDetailCommentBean itemData) {

        ImageView ivPersonHead = (ImageView) findViewByIdEfficient(R.id.ivPersonHead);
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        LinearLayout llReport = (LinearLayout) findViewByIdEfficient(R.id.llReport);
        // A new listener is created on every bind and captures that bind's item, so a recycled row
        // reports the comment it currently shows.
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("appid", "41600");
                    params.put("object_name", "radio_tv_comment");
                    params.put("object_entity_id", itemData.getId());

                    String data = GsonUtils.toJson(params);
                    // The JSON holds quotes, braces and commas that would otherwise break the
                    // query string, so it is encoded with UTF-8 before it is appended.
                    Dispatcher.dispatch("native://report?act=index&detail=" + URLEncoder.encode(data, "UTF-8"));
                } catch (Exception e) {

                }
            }
        });
        TextView tvContent = (TextView) findViewByIdEfficient(R.id.tvContent);

        tvName.setText(itemData.getNick_name());
        tvTime.setText(itemData.getTime_str());
        tvContent.setText(itemData.getContent());
        ImageUtil.getInstance().displayCircleImage(getContext(), ivPersonHead, itemData.getAvatar(), R.drawable.m_default_circle);
    }
}
