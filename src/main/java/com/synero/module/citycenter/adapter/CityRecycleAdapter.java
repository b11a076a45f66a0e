/*
 * Maps each CityItem's type text to a view type number and picks the layout and view holder from
 * it; types 2 and 3, and any other number, share the service group layout and holder.
 */
package com.synero.module.citycenter.adapter;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.viewholder.CityServiceAdViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceGroupViewHolder;
import com.synero.module.citycenter.viewholder.CityWeatherViewHolder;

import java.util.List;

/**
 * Rows of the city services page by CityItem.type: "0" ad carousel, "1" weather card, "2" hot
 * services and "3" a custom service group (both drawn as a titled grid).
 */
public class CityRecycleAdapter extends EfficientRecyclerAdapter<CityItem> {

    public CityRecycleAdapter(List<CityItem> objects) {
        super(objects);
    }

    @Override
    public int getItemViewType(int position) {
        // type must be integer text, e.g. "1" gives view type 1; Integer.parseInt throws
        // NumberFormatException on null or on non-numeric text.
        return Integer.parseInt(get(position).type);
    }

    @Override
    public int getLayoutResId(int viewType) {
        // This switch and the one in getViewHolderClass must keep the same cases, or a holder
        // would look for views its layout lacks.
        switch (viewType) {
            case 0:
                return R.layout.citycenter_ad_item;
            case 1:
                return R.layout.citycenter_weather_item;
            default:
                return R.layout.citycenter_service_group_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends CityItem>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case 0:
                return CityServiceAdViewHolder.class;
            case 1:
                return CityWeatherViewHolder.class;
            default:
                return CityServiceGroupViewHolder.class;
        }
    }
}
