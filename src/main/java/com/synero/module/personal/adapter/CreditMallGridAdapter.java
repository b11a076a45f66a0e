/*
 * Binds each CreditMallGoodsBean to a grid cell, inflating a cell only when none is recycled. The
 * list is kept by reference, so the grid shows whatever the caller's list holds at the next
 * redraw. The price text is credit_price followed directly by creditName with no separator, so
 * "200" and "credits" give "200credits".
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallGoodsBean;

import java.util.List;

/**
 * Goods grid of the credit mall: picture, name and price in credits. The list is the caller's own,
 * so changes to it show after notifyDataSetChanged.
 */
public class CreditMallGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Unit text added after every price; it is fixed for the adapter's life.
     */
    private final String creditName;
    private final List<CreditMallGoodsBean> list;

    public CreditMallGridAdapter(Context context, String creditName, List<CreditMallGoodsBean> list) {
        this.context = context;
        this.creditName = creditName;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_creditmall_grid_item, parent, false);
        }
        CreditMallGoodsBean bean = list.get(position);
        // The picture is loaded by ImageUtil into the recycled cell's image view, with
        // m_default_4b3 passed along for it.
        ImageUtil.getInstance().displayImage(context, (ImageView) convertView.findViewById(R.id.iv_goods),
                bean.getGoods_pic(), R.drawable.m_default_4b3);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(bean.getGoods_name());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText(bean.getCredit_price() + creditName);
        return convertView;
    }
}
