/*
 * Binds one CityItem's areasBean to an icon and a name, and sets a click listener that dispatches
 * the area's url with the bound context. The area is captured on each bind, so a recycled row
 * dispatches the url of the item it shows now.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreasBean;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;

/**
 * A row of the areas list: the area's icon and name; a tap dispatches its url (usually its
 * district list).
 */
public class CityAreasViewHolder extends EfficientViewHolder<CityItem> {

    public CityAreasViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, CityItem itemData) {
        // areasBean must be set for rows drawn by this holder; it is read without a null check.
        final AreasBean area = itemData.areasBean;
        ImageView icon = findViewByIdEfficient(R.id.iv_area_icon);
        TextView name = findViewByIdEfficient(R.id.tv_area_name);
        ImageUtil.getInstance().displayCircleImage(context, icon, area.getApp_icon(), R.drawable.m_default_4b3);
        name.setText(area.getName());
        // On the row's inner layout: the adapter clears the listener of the row's root after binding.
        findViewByIdEfficient(R.id.ll_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(area.getUrl(), context);
            }
        });
    }
}
