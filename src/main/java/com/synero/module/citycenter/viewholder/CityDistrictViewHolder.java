/*
 * Binds a district group: areasBean's name becomes the title, and a new DistrictAdapter over its
 * items fills the grid on every bind, so a recycled row never keeps the previous group's
 * districts.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.DistrictAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.library.widget.MyGridView;

/**
 * A group of the district list: its name over a grid of its districts; a tap on a district
 * dispatches that district's url (see DistrictAdapter).
 */
public class CityDistrictViewHolder extends EfficientViewHolder<CityItem> {

    public CityDistrictViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem itemData) {
        TextView title = findViewByIdEfficient(R.id.tv_district_title);
        MyGridView grid = findViewByIdEfficient(R.id.gv_district);
        // areasBean must be set; it is read without a null check.
        title.setText(itemData.areasBean.getName());
        grid.setAdapter(new DistrictAdapter(context, itemData.areasBean.getItems()));
    }
}
