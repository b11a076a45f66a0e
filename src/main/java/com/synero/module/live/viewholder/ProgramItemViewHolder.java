/*
 * Binds one program entry: Glide loads its player background and the title is shown, coloured to
 * mark whether the entry is checked.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.live.R;
import com.synero.module.live.bean.LiveItemBean;

public class ProgramItemViewHolder extends EfficientViewHolder<LiveItemBean> {


    public ProgramItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, LiveItemBean itemData) {
        ImageView ivBg = (ImageView) findViewByIdEfficient(R.id.ivBg);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tvTitle);
        // The same drawable serves as placeholder and as error image. dontAnimate skips the
        // transition when the image is set.
        Glide.with(context).load(itemData.getPlayer_bg()).placeholder(R.drawable.m_default_3b1).
                error(R.drawable.m_default_3b1).dontAnimate().into(ivBg);

        tvTitle.setText(itemData.getTitle());
        // The colour is read from the bean's check flag only at bind time, so changing the
        // selection means updating isCheck and rebinding the row.
        boolean press = itemData.isCheck();
        int color;
        // Checked titles use SpecialBlue and all others StandardBlack. Both branches set a colour,
        // so a recycled view never keeps the previous one.
        if (press) {
            color = context.getResources().getColor(R.color.SpecialBlue);
        } else {
            color = context.getResources().getColor(R.color.StandardBlack);
        }
        tvTitle.setTextColor(color);

    }
}
