/*
 * Binds one TaskInfoBean as either a group header or a task row. An empty items list marks a
 * header; otherwise the first item supplies the task's name and credits. Both sections have their
 * visibility set on every bind, so a reused row never shows both.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.constant.PersonalConstant;

/**
 * A row of the credit rules: a task group header (no items: name and description) or one task
 * (one item: its name, and the credits it gives when the group's show_scores is "1").
 */
public class ScoreRuleViewHolder extends EfficientViewHolder<ScoreHomeBean.TaskInfoBean> {

    public ScoreRuleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ScoreHomeBean.TaskInfoBean dataSource) {
        // Both sections are fetched up front because each branch shows one section and hides the
        // other.
        View head = findViewByIdEfficient(R.id.ll_rule_head);
        View item = findViewByIdEfficient(R.id.ll_rule_item);
        // getItems() must not be null, because isEmpty() is called on it directly.
        if (dataSource.getItems().isEmpty()) {
            head.setVisibility(View.VISIBLE);
            item.setVisibility(View.GONE);
            ((TextView) findViewByIdEfficient(R.id.tv_rule_name)).setText(dataSource.getName());
            ((TextView) findViewByIdEfficient(R.id.tv_rule_desc)).setText(dataSource.getDesc());
        } else {
            head.setVisibility(View.GONE);
            item.setVisibility(View.VISIBLE);
            // Only the first item is read. With show_scores "1" and scores 5, the score text is
            // "+5" followed by CreditName; otherwise it is set to "", which clears a score left
            // over from a reused row.
            ScoreHomeBean.TaskInfoBean.ItemsBean itemsBean = dataSource.getItems().get(0);
            ((TextView) findViewByIdEfficient(R.id.tv_item_name)).setText(itemsBean.getName());
            ((TextView) findViewByIdEfficient(R.id.tv_item_score)).setText("1".equals(dataSource.getShow_scores())
                    ? "+" + itemsBean.getScores() + PersonalConstant.CreditName : "");
        }
    }
}
