/*
 * Binds a search-found app or channel row of IFRecycleAdapter to a kind label and its title.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;

/**
 * An app (type 98) or channel (type 99) found by the search: its kind and title. The tap is handled
 * by the search page.
 */
public class IFSearchResultViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFSearchResultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {
        TextView tv_kind = findViewByIdEfficient(R.id.tv_kind);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        // Only 98 gets the app label; any other type, including 99, gets the channel label.
        tv_kind.setText(item.newsOrcardOrAdType == 98 ? "应用" : "栏目");
        // Reads searchBean, so rows of these types must carry one.
        tv_title.setText(item.searchBean.getTitle());
    }
}
