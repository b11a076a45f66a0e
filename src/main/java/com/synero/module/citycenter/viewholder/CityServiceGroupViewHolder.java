/*
 * Picks the group by row type, then fills the title and grid, building a new DistrictAdapter on
 * each bind.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.DistrictAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.library.widget.MyGridView;

/**
 * A titled grid of services: the hot group for a type "2" row, a custom group for type "3". A tap
 * on a service dispatches its url (see DistrictAdapter).
 */
public class CityServiceGroupViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceGroupViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem itemData) {
        // Only type "2" reads hot; any other type reads custom, including an unknown number that
        // CityRecycleAdapter also routes here.
        CustomServiceBean group = "2".equals(itemData.type) ? itemData.hot : itemData.custom;
        TextView title = findViewByIdEfficient(R.id.tv_group_title);
        MyGridView grid = findViewByIdEfficient(R.id.gv_services);
        // A missing group clears both the title and the grid, so a recycled row does not show the
        // group it held before.
        if (group == null) {
            title.setText("");
            grid.setAdapter(null);
            return;
        }
        title.setText(group.getName());
        grid.setAdapter(new DistrictAdapter(context, group.getItems()));
    }
}
