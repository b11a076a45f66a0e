/*
 * Binds each live item row in a list: it shows the title, loads the cover into a box sized from
 * the screen width, and on a tap dispatches a detail link that carries the item's id.
 */
package com.synero.module.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.LiveBean;

import java.util.List;

/**
 * 直播主页
 */
public class LiveAdapter extends SuperAdapter<LiveBean> {
    private int imgWidth;
    private Context mContext;

    public LiveAdapter(Context context, List<LiveBean> items, int layout) {
        super(context, items, layout);
        // Computed once per adapter as the width from DensityUtil.getWidth minus 48 and minus 41;
        // every row reuses it.
        imgWidth = DensityUtil.getWidth(getContext()) - 48 - 41;
        mContext = context;

    }

    @Override
    protected void setData(int position, View view, LiveBean itemData) {
        LinearLayout llMain = (LinearLayout) view.findViewById(R.id.llMain);
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from dispatching is printed and swallowed, so a failed link leaves
                // the list as it is.
                try {
                    Dispatcher.dispatch("native://dianbo?act=detail&id=" + itemData.getId(), getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView ivBg = (ImageView) view.findViewById(R.id.ivBg);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(itemData.getTitle());

        // The cover is half of imgWidth, with height scaled by 186/330 and the multiply done
        // before the divide to keep integer precision; imgWidth 991 gives 495 by 279.
        int bgWidth = imgWidth / 2;
        ivBg.getLayoutParams().width = bgWidth;
        ivBg.getLayoutParams().height = bgWidth * 186 / 330;
        ImageUtil.getInstance().displayImage(getContext(), ivBg, itemData.getCover(), R.drawable.m_default_3b1);

    }
}
