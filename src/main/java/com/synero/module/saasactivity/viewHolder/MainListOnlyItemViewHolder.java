/*
 * Binds a single wide activity card from the entity's left item only: title, a large image, start
 * time, a state label and up to three tags. A click on the card container passes the item's URL
 * and the context to Dispatcher. Unlike the two-card row, the tag fallback here changes only the
 * text color, and there is no area text.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;

public class MainListOnlyItemViewHolder extends EfficientViewHolder<ActivityEntity> {
    public MainListOnlyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ActivityEntity data) {
        // The item must be non-null, since nothing here checks it.
        final ActivityItemEntity itemEntity = data.leftItemEntity;
        TextView titleTextView = (TextView) findViewByIdEfficient(R.id.titleTextView);
        ImageView imgView = (ImageView) findViewByIdEfficient(R.id.imgView);
        ViewGroup.LayoutParams layout = imgView.getLayoutParams();
        // For example, a width of 1080 gives (1080-24)*280 = 295680, and 295680/702 = 421 after
        // integer division.
        layout.height = (DensityUtil.getWidth(context) - 24) * 280 / 702;
        imgView.setLayoutParams(layout);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView timeTextView = (TextView) findViewByIdEfficient(R.id.timeTextView);
        TextView tag1TextView = (TextView) findViewByIdEfficient(R.id.tag1TextView);
        TextView tag2TextView = (TextView) findViewByIdEfficient(R.id.tag2TextView);
        TextView tag3TextView = (TextView) findViewByIdEfficient(R.id.tag3TextView);
        TextView tagBorderTextView = (TextView) findViewByIdEfficient(R.id.tagBorderTextView);
        LinearLayout rightItem = (LinearLayout) findViewByIdEfficient(R.id.perll_only);
        // A new listener is set on each bind so it captures the item shown now rather than one
        // from an earlier bind.
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(itemEntity.getUrl(), context);
            }
        });

        titleTextView.setText(itemEntity.getName());
        // An empty or null big-image URL falls back to the default drawable instead of loading
        // nothing.
        if (!TextUtils.isEmpty(itemEntity.getList_big_image())){
            ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getList_big_image(), R.drawable.m_default_16b7);
        } else {
            ImageUtil.getInstance().displayImage(context, imgView, R.drawable.m_default_16b7);
        }
        timeTextView.setText(itemEntity.getStarted_at());
        setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);

        // All three are hidden first so a recycled view never shows tags from an earlier item; the
        // list size then decides how many come back.
        tag1TextView.setVisibility(View.GONE);
        tag2TextView.setVisibility(View.GONE);
        tag3TextView.setVisibility(View.GONE);
        if (itemEntity.getTags().getTxt().size() >= 1) {
            setTagLocation(itemEntity.getTags().getTxt().get(0), "", tag1TextView);
        }
        if (itemEntity.getTags().getTxt().size() >= 2) {
            setTagLocation(itemEntity.getTags().getTxt().get(1), "", tag2TextView);
        }
        if (itemEntity.getTags().getTxt().size() >= 3) {
            setTagLocation(itemEntity.getTags().getTxt().get(2), "", tag3TextView);
        }
    }

    private void setTagLocation(String text, String color, TextView tv){
        if (!TextUtils.isEmpty(text)){
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            // Accepts only "#RRGGBB" strings such as "#336699"; the empty string passed by the tag
            // calls always takes the standard blue path.
            if (TextUtils.isEmpty(color) || !color.startsWith("#") || color.length() != 7){
                tv.setTextColor(getContext().getResources().getColor(R.color.StandardBlue));
            } else {
                tv.setTextColor(Color.parseColor(color));
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
