/*
 * Binds one CardInfoBean to a card with a single wide image whose size is left to the layout.
 * updateView loads the first image, fills the title and the two footer lines from HTML, then calls
 * setTagLocation. setTagLocation uses the side from ConfigDataUtil to pick which tag view shows
 * the tag and colours it from tag_color. Gift titles carry an img tag holding a drawable id, which
 * the getter from getImageGetterInstance resolves and sizes via getFontHeight.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFCardShowStyle2SWidthViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SWidthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean info) {

        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);

        // The first URL is displayed with m_default_3b1 as placeholder, and an empty or null array
        // shows just the placeholder.
        if (info.images != null && info.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, info.images[0], R.drawable.m_default_3b1);
        } else {
            iv_1.setImageResource(R.drawable.m_default_3b1);
        }
        // Runs on every bind once iv_1 has its image or placeholder.
        ImageUtil.getInstance().setGrayImageView(iv_1);

        if (!TextUtils.isEmpty(info.title) && info.is_gift == 1) {
            // The gift drawable id is written as decimal text into src, which the image getter
            // parses back.
            tv_title.setText(Html.fromHtml(info.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(info.title)){
            tv_title.setText(Html.fromHtml(info.title));
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        // Each footer's visibility depends only on its own text.
        if (!TextUtils.isEmpty(info.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(info.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(info.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }

        setTagLocation(info.tag, info.tag_color, tv_tag_left, tv_tag_right);
    }

    /**
     * A config value of "1" or no value selects the right tag view, "2" the left, and any other
     * value hides both; the chosen view then gets the tag text and colours.
     */
    private void setTagLocation(String tag, String tagColor, TextView tv_tag_left, TextView tv_tag_right){
        TextView tag_1 = null;
        String cardTagLocation = ConfigDataUtil.getCardTagLocation();
        if(TextUtils.isEmpty(cardTagLocation)){
            cardTagLocation = "1";
        }
        switch (cardTagLocation){
            case "1":{
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.VISIBLE);
                tag_1 = tv_tag_right;
                break;
            }
            case "2":{
                tv_tag_left.setVisibility(View.VISIBLE);
                tv_tag_right.setVisibility(View.GONE);
                tag_1 = tv_tag_left;
                break;
            }
            // tag_1 remains the right view, so text and colours are set on a hidden view.
            default:{
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                tag_1 = tv_tag_right;
                break;
            }
        }

        // If the tag is empty the chosen view is hidden as well.
        if (!TextUtils.isEmpty(tag)) {
            tag_1.setText(tag);

            // Accepts only a '#'-prefixed 7-character string, and anything else uses the standard
            // red text and pressed-red background.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder tagBackColor = new StringBuilder(tagColor);
                // Adding "33" after '#' sets alpha 0x33 (about 20%), e.g. "#112233" gives the
                // background "#33112233".
                tagBackColor.insert(1, "33");

                tag_1.setTextColor(Color.parseColor(tagColor));
                tag_1.setBackgroundColor(Color.parseColor(tagBackColor.toString()));
            } else {
                tag_1.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tag_1.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Coming after the colour choice, this fixed #F1F1F1 background overrides it.
            if(Constant.show_Image_Gray){
                ImageUtil.getInstance().setGrayTextView(tag_1);
                tag_1.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            tag_1.setVisibility(View.GONE);
        }
    }

    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                try {
                    // Any failure to parse src or load the drawable returns null.
                    int id = Integer.parseInt(source);
                    drawable = getContext().getResources().getDrawable(id);
                } catch (Exception e) {
                    return null;
                }
                // The icon is made as tall as the text line and scaled in width to keep its ratio,
                // so 48x32 at a line height of 40 is 60x40.
                int font_size = getFontHeight(16);
                int ratio_font_size = (int) (((float) drawable.getIntrinsicWidth() * font_size) / (drawable.getIntrinsicHeight()));
                // If the scaled width comes out 0, the intrinsic width is used.
                drawable.setBounds(0, 0, ratio_font_size == 0 ? drawable.getIntrinsicWidth() : ratio_font_size, font_size);
                return drawable;
            }
        };
    }

    /**
     * Pixel height of a line at fontSize sp: the ceiling of descent minus top from the font
     * metrics, minus 2dp.
     */
    private int getFontHeight(float fontSize) {
        Paint p = new Paint();
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
