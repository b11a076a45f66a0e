/*
 * Binds a ReportItemBean into a row through the adapter library's cached view lookup.
 */
package com.synero.module.report.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.R;
import com.synero.module.report.bean.ReportItemBean;

/**
 * One report reason: its text and a mark that is on for the chosen reason.
 */
public class ReportReasonViewHolder extends EfficientViewHolder<ReportItemBean> {

    public ReportReasonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Both views are set on every bind, so a recycled row never keeps the previous reason's text
     * or mark.
     */
    @Override
    protected void updateView(Context context, ReportItemBean item) {
        ((TextView) findViewByIdEfficient(R.id.tvReason)).setText(item.getName());
        ((RadioButton) findViewByIdEfficient(R.id.rbReason)).setChecked(item.isSelect());
    }
}
