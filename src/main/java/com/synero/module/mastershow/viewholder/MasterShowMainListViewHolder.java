/*
 * Binds one room entry to a list row and wires its taps. updateView looks up the row's views,
 * picks the status label, color and background from the room state (0, 1, 2 or 3), and fills the
 * counters, cover, round avatar, anchor name, start time and title. It then replaces two click
 * listeners that capture this call's itemData. A row tap opens the live screen for state 1 when
 * show style is "1" or "2", or the review screen for state 2; other states and styles do nothing.
 * The share icon dispatches a native share route whose callback ignores the result.
 */
package com.synero.module.mastershow.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.activity.MasterShowLiveActivity;
import com.synero.module.mastershow.activity.MasterShowReviewActivity;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.widget.MasterShowGlideCircleTransform;

import java.util.HashMap;

/**
 * 名嘴访谈室列表
 */

public class MasterShowMainListViewHolder extends EfficientViewHolder<RoomBean> {
    public MasterShowMainListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final RoomBean itemData) {
        final TextView tvPlay = (TextView) findViewByIdEfficient(R.id.tvPlay);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tvTitle);
        TextView tvReply = (TextView) findViewByIdEfficient(R.id.tvReply);
        TextView tvLike = (TextView) findViewByIdEfficient(R.id.tvLike);
        ImageView ivShare = (ImageView) findViewByIdEfficient(R.id.ivShare);
        ImageView ivBackground = (ImageView) findViewByIdEfficient(R.id.ivBackground);
        ImageView ivHead = (ImageView) findViewByIdEfficient(R.id.ivHead);
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        TextView tvStatus = (TextView) findViewByIdEfficient(R.id.tvStatus);
        LinearLayout llMain = (LinearLayout) findViewByIdEfficient(R.id.llMain);
        // All four branches set the same three counters and differ only in label, text color and
        // background shape; for example, state 2 shows 回看 in SpecialBlue on the blue shape. Any
        // other state value leaves these four views with whatever they showed before.
        if (itemData.getState() == 1) {
            // Concatenating "" turns the number into a String, so setText takes it as text and not
            // as a resource id.
            tvPlay.setText(itemData.getViews() + "");
            tvLike.setText(itemData.getUps() + "");
            tvReply.setText(itemData.getComments());
            tvStatus.setText("直播");
            tvStatus.setTextColor(getResources().getColor(R.color.liveRedTextColoe));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_shape);
        } else if (itemData.getState() == 2) {
            tvPlay.setText(itemData.getViews() + "");
            tvLike.setText(itemData.getUps() + "");
            tvReply.setText(itemData.getComments());
            tvStatus.setText("回看");
            tvStatus.setTextColor(getResources().getColor(R.color.SpecialBlue));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_blue_shape);
        } else if (itemData.getState() == 0) {
            tvStatus.setText("预告");
            tvPlay.setText(itemData.getViews() + "");
            tvLike.setText(itemData.getUps() + "");
            tvReply.setText(itemData.getComments());
            tvStatus.setTextColor(getResources().getColor(R.color.StandardGray_ac));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_gray_shape);
        } else if (itemData.getState() == 3) {
            tvStatus.setText("已关闭");
            tvPlay.setText(itemData.getViews() + "");
            tvLike.setText(itemData.getUps() + "");
            tvReply.setText(itemData.getComments());
            tvStatus.setTextColor(getResources().getColor(R.color.White));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_gray_shape);
        }


        // The cover loads through ImageUtil, with m_default_16b7 as its default image.
        ImageUtil.getInstance().displayImage(context, ivBackground, itemData.getCover(), R.drawable.m_default_16b7);
        // The avatar is cropped to a circle by MasterShowGlideCircleTransform, falls back to
        // mastershow_signup on load error, and appears without Glide's fade animation.
        Glide.with(context).load(itemData.getAnchor_avatar()).error(R.drawable.mastershow_signup)
                .transform(new MasterShowGlideCircleTransform()).dontAnimate().skipMemoryCache(false).into(ivHead);
        tvName.setText(itemData.getAnchor_name());
        tvTime.setText(itemData.getBegin_at());
        tvTitle.setText(itemData.getName());
        // The listener is set again on every bind, so the view never keeps a click handler from an
        // earlier item.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share parameters are fixed: platform "all" and empty title, ct, url and img,
                // whatever item is bound.
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", "");
                params.put("ct", "");
                params.put("url", "");
                params.put("img", "");
                // Util.appendParams appends the parameters to the base share route before
                // Dispatcher handles it; the onBack callback is empty, so nothing happens when the
                // share flow returns.
                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> data, Context context) {

                    }
                });
            }
        });

        // itemData is captured from this updateView call, so a tap always acts on the item this
        // row was last bound to.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read at tap time from the captured bean, not from the label shown.
                if (itemData.getState() == 1) {
                    // Both show styles start MasterShowLiveActivity with the same three extras; a
                    // live room with any other show style does nothing on tap.
                    if ("2".equals(itemData.getShow_style())) {
                        Intent intent = new Intent(context, MasterShowLiveActivity.class);
                        intent.putExtra("roomId", itemData.getId());
                        intent.putExtra("status", itemData.getState());//状态值，0-预告-1-直播-2-回看-3-已关闭？；
                        intent.putExtra("direction", itemData.getDirection());//旋转方向

                        context.startActivity(intent);


                    } else if ("1".equals(itemData.getShow_style())) {

                        Intent intent = new Intent(context, MasterShowLiveActivity.class);
                        intent.putExtra("roomId", itemData.getId());
                        intent.putExtra("status", itemData.getState());//状态值，0-预告-1-直播-2-回看-3-已关闭？；
                        intent.putExtra("direction", itemData.getDirection());//旋转方向

                        context.startActivity(intent);
                    }
                } else if (itemData.getState() == 2) {
//回看

                    Intent intent = new Intent(context, MasterShowReviewActivity.class);
                    // Unlike the live path, the review screen also receives the room's
                    // playsetting.
                    intent.putExtra("roomId", itemData.getId());
                    intent.putExtra("status", itemData.getState());//状态值，0-预告-1-直播-2-回看-3-已关闭？；
                    intent.putExtra("playsetting", itemData.getPlaysetting());
                    intent.putExtra("direction", itemData.getDirection());//旋转方向
                    context.startActivity(intent);

                }

            }
        });

    }


}
