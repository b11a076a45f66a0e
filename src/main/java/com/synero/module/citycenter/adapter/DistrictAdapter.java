/*
 * List adapter that binds each area to a row with its name and its icon clipped to a circle, using
 * a placeholder drawable while it loads; tapping the row passes the area's url to Dispatcher.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreaBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class DistrictAdapter extends SuperAdapter<AreaBean> {
    private Context context;

    public DistrictAdapter(Context context, List<AreaBean> list) {
        super(context, list, R.layout.citycenter_district_textview);
        this.context = context;
    }

    @Override
    protected void setData(int position, View convertView, final AreaBean itemData) {
        TextView tvDistrictName=getViewFromHolder(convertView,R.id.tvDistrictName);
        ImageView ivDistrict=getViewFromHolder(convertView,R.id.ivDistrict);
        LinearLayout llMain=getViewFromHolder(convertView,R.id.llMain);
        ImageUtil.getInstance().displayCircleImage(context,ivDistrict,itemData.getApp_icon(), R.drawable.m_default_4b3);

        tvDistrictName.setText(itemData.getName());
        // Each bind sets a new click listener on llMain and replaces the recycled row's previous
        // one, so a tap always uses the area currently bound.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(itemData.getUrl(),getContext());
            }
        });

    }
}
