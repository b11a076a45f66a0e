/*
 * Binds a row holding two activity cards side by side, filling each from the entity's left and
 * right item or hiding it when that item is null. Each card shows a title, an image sized to half
 * the row, start time, area, a state label and up to three tags. The item URL is stored as the
 * card's view tag during binding. One shared click listener reads that tag back and passes it to
 * Dispatcher, so a card must be bound before it is clicked.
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

public class MainListItemViewHolder extends EfficientViewHolder<ActivityEntity> {
    public LinearLayout leftItem;
    public LinearLayout rightItem;

    public MainListItemViewHolder(View itemView) {
        super(itemView);
        leftItem = (LinearLayout) itemView.findViewById(R.id.leftItem);
        rightItem = (LinearLayout) itemView.findViewById(R.id.rightItem);

        // One listener serves both cards, because the URL it needs travels in each view's tag.
        leftItem.setOnClickListener(mClickListener);
        rightItem.setOnClickListener(mClickListener);
    }

    @Override
    protected void updateView(Context context, ActivityEntity entity) {
        updateSubItem(context, leftItem, entity.leftItemEntity);
        updateSubItem(context, rightItem, entity.rightItemEntity);
    }

    private void updateSubItem(Context context, LinearLayout subItem, ActivityItemEntity itemEntity) {
        // INVISIBLE rather than GONE keeps the empty card's space in the row.
        if (itemEntity == null) {
            subItem.setVisibility(View.INVISIBLE);
            return;
        }
        subItem.setVisibility(View.VISIBLE);
        subItem.setTag(itemEntity.getUrl());

        TextView titleTextView = (TextView) subItem.findViewById(R.id.titleTextView);
        ImageView imgView = (ImageView) subItem.findViewById(R.id.imgView);
        ViewGroup.LayoutParams layout = imgView.getLayoutParams();
        // The width minus 36 is halved, then scaled to 9:16. For example, a width of 1080 gives
        // 1044/2 = 522, then 522*9 = 4698, then 4698/16 = 293.
        layout.height = ((DensityUtil.getWidth(context) - 36) / 2 * 9) / 16;
        imgView.setLayoutParams(layout);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView timeTextView = (TextView) subItem.findViewById(R.id.timeTextView);
        TextView areaTextView = (TextView) subItem.findViewById(R.id.areaTextView);
        TextView tag1TextView = (TextView) subItem.findViewById(R.id.tag1TextView);
        TextView tag2TextView = (TextView) subItem.findViewById(R.id.tag2TextView);
        TextView tag3TextView = (TextView) subItem.findViewById(R.id.tag3TextView);
        TextView tagBorderTextView = (TextView) subItem.findViewById(R.id.tagBorderTextView);

        titleTextView.setText(itemEntity.getName());
        ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getImage_url(), R.drawable.m_default_4b3);
        timeTextView.setText(itemEntity.getStarted_at());
        areaTextView.setText(itemEntity.getArea_txt());
        setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);

        // Reset first, because a recycled holder may still show tags from an earlier item; only as
        // many as the list holds are shown again. getTags() and its list must be non-null.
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
            // The color must look like "#RRGGBB", for example "#FF8800". Anything else, including
            // the empty string passed for tags, gets the standard blue text on the blue pressed
            // background.
            if (TextUtils.isEmpty(color) || !color.startsWith("#") || color.length() != 7){
                tv.setTextColor(getContext().getResources().getColor(R.color.StandardBlue));
                tv.setBackgroundColor(getContext().getResources().getColor(R.color.StandardBluePressed));
            } else {
                tv.setTextColor(Color.parseColor(color));
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dispatcher.dispatch(v.getTag().toString());
        }
    };
}
