/*
 * Binds one NewAddressBean to an address row. It toggles the top gap and the default mark on every
 * bind, because rows are reused.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.NewAddressBean;

/**
 * One delivery address: receiver, phone, full address and a "默认" mark for the default one. The
 * first row of the list ("top") gets a gap above it.
 */
public class MyAddressViewHolder extends EfficientViewHolder<NewAddressBean> {

    public MyAddressViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The address line is the province, city, county and street joined with no separators. For
     * example, "A", "B", "C" and "D" give "ABCD".
     */
    @Override
    protected void updateView(Context context, NewAddressBean dataSource) {
        // Comparing from the "top" literal means a null isTop simply hides the gap.
        findViewByIdEfficient(R.id.v_address_top).setVisibility("top".equals(dataSource.getIsTop()) ? View.VISIBLE : View.GONE);
        ((TextView) findViewByIdEfficient(R.id.tv_address_name)).setText(dataSource.getName());
        ((TextView) findViewByIdEfficient(R.id.tv_address_phone)).setText(dataSource.getPhone());
        ((TextView) findViewByIdEfficient(R.id.tv_address_detail)).setText(dataSource.getProvince_name()
                + dataSource.getCity_name() + dataSource.getCountry_name() + dataSource.getAddress());
        // Only is_default == 1 shows the mark; every other value hides it.
        findViewByIdEfficient(R.id.tv_address_default).setVisibility(dataSource.getIs_default() == 1 ? View.VISIBLE : View.GONE);
    }
}
