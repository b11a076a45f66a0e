/*
 * Binds a NewsAndCardBean's groups list to a nested RecyclerView. When groups is present, each
 * bind builds a new IF2HomeAppAdapter for it and initData installs it with a horizontal layout.
 * When groups is null, the list is hidden.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF2HomeAppAdapter;
import com.synero.module.information.model.NewsAndCardBean;

public class IFGroupsViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFGroupsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean newsBean) {
        RecyclerView gv = findViewByIdEfficient(R.id.groupRv);
        // Only null hides the list. A non-null empty list stays visible, with an adapter over no
        // entries.
        if (newsBean.groups != null){
            gv.setVisibility(View.VISIBLE);
            final IF2HomeAppAdapter adapter = new IF2HomeAppAdapter(context, newsBean.groups);
            initData(context, gv, adapter);
        }else {
            gv.setVisibility(View.GONE);
        }


    }
    /**
     * A fresh horizontal LinearLayoutManager and the given adapter replace whatever the recycled
     * list held, then notifyDataSetChanged requests a full rebind of its rows.
     */
    public void initData(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {

        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置方向为横向
        recyclerView.setLayoutManager(linearLayout);// 配置布局管理
        recyclerView.setAdapter(adapter);
        // 刷新
        adapter.notifyDataSetChanged();
    }
}
