/*
 * Binds one activity from the user's own list, held in MyActivityEntity.itemEntity, to a card with
 * title, image, start time, area, a state label and up to three tags. Child views are looked up
 * once in the constructor and kept in fields, so each bind only sets content. The state label is
 * styled by the numeric state code rather than by a color string. The tags use the same "#RRGGBB"
 * check as the other list cards.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.MyActivityEntity;

public class MyListItemViewHolder extends EfficientViewHolder<MyActivityEntity> {
    ImageView imgView;
    TextView titleTextView;
    TextView timeTextView;
    TextView areaTextView;
    TextView tag1TextView;
    TextView tag2TextView;
    TextView tag3TextView;
    TextView tagBorderTextView;
    public MyListItemViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        imgView = (ImageView) itemView.findViewById(R.id.imgView);
        // Set once here because the scale type never changes between binds.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        areaTextView = (TextView) itemView.findViewById(R.id.areaTextView);
        tag1TextView = (TextView) itemView.findViewById(R.id.tag1TextView);
        tag2TextView = (TextView) itemView.findViewById(R.id.tag2TextView);
        tag3TextView = (TextView) itemView.findViewById(R.id.tag3TextView);
        tagBorderTextView = (TextView) itemView.findViewById(R.id.tagBorderTextView);
    }

    @Override
    protected void updateView(Context context, MyActivityEntity entity) {
        ActivityItemEntity itemEntity = entity.itemEntity;

        titleTextView.setText(itemEntity.getName());
        // No placeholder drawable is passed here, unlike the other cards.
        ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getImage_url());
        timeTextView.setText(itemEntity.getStarted_at());
        areaTextView.setText(itemEntity.getArea_txt());
        setStateLocation(itemEntity.getState_txt(), itemEntity.getState_code(), tagBorderTextView);

        // A recycled holder may still show an earlier item's tags, so all three are hidden before
        // the list size brings back up to three.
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
            // Tags are always called with an empty color, so they always get the standard blue
            // text.
            if (TextUtils.isEmpty(color) || !color.startsWith("#") || color.length() != 7){
                tv.setTextColor(getContext().getResources().getColor(R.color.StandardBlue));
            } else {
                tv.setTextColor(Color.parseColor(color));
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Code 3 gets gray "#666666" text on the _finish background, and every other code gets white
     * text on the normal background. Both branches make the label visible, and an empty text hides
     * it whatever the code.
     */
    private void setStateLocation(String text, int code, TextView tv){
        if (!TextUtils.isEmpty(text)){
            tv.setText(text);
            if (code != 3) {
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setBackground(getContext().getDrawable(R.drawable.tag_textview_background));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setBackground(getContext().getDrawable(R.drawable.tag_textview_background_finish));
                tv.setVisibility(View.VISIBLE);
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
