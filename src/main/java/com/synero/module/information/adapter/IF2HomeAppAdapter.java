/*
 * Reads a list the caller owns, by position at bind time, so the caller changes it and notifies
 * the adapter. Each bind loads the icon through ImageUtil with a default avatar placeholder, sets
 * title, dot and badge, and sets a click that hands the item's dispatch string to Dispatcher with
 * the adapter's context.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.viewholder.IFStyle2HomeAppViewHolder;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

/**
 * Horizontal strip of app entries (home header apps, groups row): icon, title, red dot and notice
 * badge; a tap opens the app's dispatch link.
 */
public class IF2HomeAppAdapter extends RecyclerView.Adapter<IFStyle2HomeAppViewHolder> {

    private final Context context;
    private final List<AppInfoBean> apps;

    public IF2HomeAppAdapter(Context context, List<AppInfoBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public IFStyle2HomeAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IFStyle2HomeAppViewHolder(LayoutInflater.from(context).inflate(R.layout.if_home_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IFStyle2HomeAppViewHolder holder, int position) {
        // Final so the click listener captures this item. Rebinding a recycled holder replaces the
        // listener, so a tap never opens an earlier item.
        final AppInfoBean app = apps.get(position);
        ImageUtil.getInstance().displayImage(context, holder.image, app.icon, R.drawable.m_default_avatar);
        holder.title_text.setText(app.title);
        // Only exactly 1 shows the dot; 0 or any other value hides it.
        holder.redIv.setVisibility(app.red_dot == 1 ? View.VISIBLE : View.GONE);
        holder.noticeTv.setVisibility(TextUtils.isEmpty(app.notice) ? View.GONE : View.VISIBLE);
        // The text is set on every bind, so a recycled row never keeps an old notice.
        holder.noticeTv.setText(app.notice);
        holder.ll_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(app.dispatch, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null.
        return apps.size();
    }
}
