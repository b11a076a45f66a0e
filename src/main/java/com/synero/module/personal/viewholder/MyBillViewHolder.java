/*
 * Binds one MyBillBean to a bill row: the title, the time, the amount with a currency suffix, and
 * the state text supplied by the server.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MyBillBean;

/**
 * One payment order of the bill list: what was paid, when, the amount and the order state.
 */
public class MyBillViewHolder extends EfficientViewHolder<MyBillBean> {

    public MyBillViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The amount is joined directly to "元", so "12.50" becomes "12.50元". The state text comes from
     * the bean and is not derived here.
     */
    @Override
    protected void updateView(Context context, MyBillBean dataSource) {
        ((TextView) findViewByIdEfficient(R.id.tv_bill_title)).setText(dataSource.getTitle());
        ((TextView) findViewByIdEfficient(R.id.tv_bill_time)).setText(dataSource.getCreated_at());
        ((TextView) findViewByIdEfficient(R.id.tv_bill_amount)).setText(dataSource.getAmount() + "元");
        ((TextView) findViewByIdEfficient(R.id.tv_bill_status)).setText(dataSource.getStatus_text());
    }
}
