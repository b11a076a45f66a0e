/*
 * Binds one credit log row: an optional month header, the event note, the creation time and the
 * signed score.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

public class ScoreLogsViewHolder extends EfficientViewHolder<CreditLogBean> {


    public ScoreLogsViewHolder( View itemView) {
        super(itemView);


    }

    /**
     * getScores() must parse as an int, or a NumberFormatException is thrown. Non-negative values
     * get a "+": "5" shows "+5" and "0" shows "+0", while "-3" shows "-3".
     */
    @Override
    protected void updateView(Context context, CreditLogBean dataSource) {
        TextView textView =  findViewByIdEfficient(R.id.tv_month);
        // getTimeBean() must not be null; an empty month hides the header.
        if (!TextUtils.isEmpty(dataSource.getTimeBean().getMonth())) {
            textView.setVisibility(View.VISIBLE);
            // A month containing "年" loses its first five characters, so "yyyy年MM月" shows as
            // "MM月".
            if(dataSource.getTimeBean().getMonth().contains("年")) {
                textView.setText(dataSource.getTimeBean().getMonth().substring(5));
            } else {
                textView.setText(dataSource.getTimeBean().getMonth());
            }
        } else
            textView.setVisibility(View.GONE);

        ((TextView) findViewByIdEfficient(R.id.title_text)).setText(dataSource.getEvent_note());
        ((TextView) findViewByIdEfficient(R.id.time_text)).setText(dataSource.getCreate_at());
        ((TextView) findViewByIdEfficient(R.id.score_text)).setText((Integer.parseInt(dataSource.getScores()) >= 0 ? ("+" + Integer.parseInt(dataSource.getScores())) : ("-" + Math.abs(Integer.parseInt(dataSource.getScores())))));
    }
}
