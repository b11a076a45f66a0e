/*
 * Builds one wallet row per CardBean for a ListView, inflating a row only when none is recycled.
 * The text in the amount slot depends on each card's own card_type, while the grey colouring
 * depends on cardType, the type of the whole list given to the constructor. Every bind sets all
 * three texts and both colours, so a recycled row never keeps values from an earlier card.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synero.module.personal.R;
import com.synero.module.personal.bean.CardBean;

import java.util.List;

/**
 * Rows of the card wallet: amount (or the kind of voucher), title and validity. The list of type
 * "4" (invalid cards) is shown in grey.
 */
public class CardCouponsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Type of the whole list, not of one card; only "4" is tested.
     */
    private final String cardType;
    private final List<CardBean> list;

    public CardCouponsAdapter(Context context, String cardType, List<CardBean> list) {
        this.context = context;
        this.cardType = cardType;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_card_item, parent, false);
        }
        CardBean bean = list.get(position);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_card_money);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_card_title);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_card_time);
        // types 1 and 2 carry an amount; 3 is a code voucher and 4 an electronic one
        if ("1".equals(bean.card_type) || "2".equals(bean.card_type)) {
            // Shows reduce_cost as it stands plus the unit, so a value already rewritten to
            // "12.50" appears as "12.50元".
            tvMoney.setText(bean.reduce_cost + "元");
        } else {
            // Every other value, including null or an unknown type, gets the second label.
            tvMoney.setText("3".equals(bean.card_type) ? "兑换券" : "电子券");
        }
        tvTitle.setText(bean.title);
        tvTime.setText("有效期: " + bean.begin_time + " ~ " + bean.end_time);
        // Both colours are set in each branch so recycled rows moving between lists pick up the
        // right one; the time text colour is left untouched.
        int color = "4".equals(cardType) ? Color.GRAY : Color.BLACK;
        tvMoney.setTextColor("4".equals(cardType) ? Color.GRAY : Color.RED);
        tvTitle.setTextColor(color);
        return convertView;
    }
}
