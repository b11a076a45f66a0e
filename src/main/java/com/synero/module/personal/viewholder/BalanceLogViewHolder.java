/*
 * Binds one balance-log entry from a BalanceDetailBean to its row views.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceDetailBean;

/**
 * One row of the balance log: what it was for, when, and the signed amount.
 */
public class BalanceLogViewHolder extends EfficientViewHolder<BalanceDetailBean> {

    /**
     * The row view is handed to EfficientViewHolder, which looks up the child views for the update
     * below.
     */
    public BalanceLogViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called each time the row is bound. The amount text is shown exactly as the bean holds it, so
     * any sign or unit must already be in the data.
     */
    @Override
    protected void updateView(Context context, BalanceDetailBean dataSource) {
        ((TextView) findViewByIdEfficient(R.id.tv_balance_title)).setText(dataSource.getTitle());
        ((TextView) findViewByIdEfficient(R.id.tv_balance_time)).setText(dataSource.getCreated_at());
        ((TextView) findViewByIdEfficient(R.id.tv_balance_amount)).setText(dataSource.getAmount());
    }
}
