/*
 * Binds one credit-mall exchange order from a CreditMallOrdersBean to its picture and text views
 * each time the adapter shows that row.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.constant.PersonalConstant;

/**
 * One exchange order: goods picture and name, credits spent with the quantity, and the time.
 */
public class CreditMallOrderViewHolder extends EfficientViewHolder<CreditMallOrdersBean> {

    public CreditMallOrderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The price line joins the price, the credit name and the quantity. For example, a price of
     * "100" and a quantity of 2 give "100", then PersonalConstant.CreditName, then " x2".
     */
    @Override
    protected void updateView(Context context, CreditMallOrdersBean dataSource) {
        // The goods picture is loaded through ImageUtil, with R.drawable.m_default_4b3 passed as
        // the drawable for that call.
        ImageUtil.getInstance().displayImage(context, (ImageView) findViewByIdEfficient(R.id.iv_goods),
                dataSource.getGoods_pic(), R.drawable.m_default_4b3);
        ((TextView) findViewByIdEfficient(R.id.tv_goods_name)).setText(dataSource.getGoods_name());
        ((TextView) findViewByIdEfficient(R.id.tv_order_price)).setText(
                dataSource.getCredit_price() + PersonalConstant.CreditName + " x" + dataSource.getGoods_num());
        ((TextView) findViewByIdEfficient(R.id.tv_order_time)).setText(dataSource.getCreated_at());
    }
}
