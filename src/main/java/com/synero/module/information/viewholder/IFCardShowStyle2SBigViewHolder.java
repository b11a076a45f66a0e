/*
 * Binds one CardInfoBean to a card built around a large image. updateView first sizes the image
 * container from the bean's width and height strings, then loads the first image and fills the
 * title and the two footer lines from HTML, and last passes the tag to setTagLocation.
 * setTagLocation reads the tag position from ConfigDataUtil, picks the left or right tag view and
 * colours it from tag_color. For gift cards the title carries an img tag holding a drawable
 * resource id, which the getter from getImageGetterInstance turns back into a drawable scaled by
 * getFontHeight to the text line.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * The item layout must contain every id looked up in updateView, since each result is used
 * directly.
 */
public class IFCardShowStyle2SBigViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SBigViewHolder(View itemView) {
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
        RelativeLayout rl_big_view = findViewByIdEfficient(R.id.rl_big_view);

        try{
            // The height follows the bean's aspect ratio across the width from
            // DensityUtil.getWidth, multiplying before dividing so integer division loses less: a
            // 690x330 image on a 1080-wide screen gives 1080*330/690 = 516.
            if(!TextUtils.isEmpty(info.width) && !TextUtils.isEmpty(info.height)){
               rl_big_view.getLayoutParams().height =  DensityUtil.getWidth(getContext())* Integer.parseInt(info.height)/Integer.parseInt(info.width);
            }else{
                // Without both dimensions the 690x330 ratio is assumed, so a 1080 width again
                // gives 516.
                rl_big_view.getLayoutParams().height =  DensityUtil.getWidth(context)* 330/690;
                //建议 690X330
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Only the first URL is shown, and the placeholder also covers a null or empty images
        // array.
        if (info.images != null && info.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, info.images[0], R.drawable.m_default_16b7);
        } else {
            iv_1.setImageResource(R.drawable.m_default_16b7);
        }
        // Runs on every bind, after iv_1 has been given its image or placeholder.
        ImageUtil.getInstance().setGrayImageView(iv_1);

        // The gift drawable's resource id is written into src as a decimal string, and the image
        // getter parses it back, so the two formats must match.
        if (!TextUtils.isEmpty(info.title) && info.is_gift == 1) {
            tv_title.setText(Html.fromHtml(info.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(info.title)){
            tv_title.setText(Html.fromHtml(info.title));
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        // Each footer is shown or hidden on its own, so either can appear without the other.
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
     * Picks the tag view from ConfigDataUtil.getCardTagLocation: "1" or an empty value uses the
     * right view, "2" the left, and any other value hides both. It then fills and colours the
     * chosen view.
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
            // Unknown values still point tag_1 at the right view, so the text and colours below
            // land on a view that stays GONE.
            default:{
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                tag_1 = tv_tag_right;
                break;
            }
        }

        // An empty tag hides whichever view the switch made visible.
        if (!TextUtils.isEmpty(tag)) {
            tag_1.setText(tag);

            // Only the '#' prefix and the length are checked, so "#RRGGBB" qualifies, while short
            // forms such as "#F00" or colour names fall back to the red resources.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder tagBackColor = new StringBuilder(tagColor);
                // Inserting "33" after '#' gives an #AARRGGBB string with alpha 0x33 (51 of 255,
                // about 20%), so "#FF5500" becomes "#33FF5500", a faint tint of the text colour.
                tagBackColor.insert(1, "33");

                tag_1.setTextColor(Color.parseColor(tagColor));
                tag_1.setBackgroundColor(Color.parseColor(tagBackColor.toString()));
            } else {
                tag_1.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tag_1.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Placed after the colour branch so that #F1F1F1 replaces whatever background was just
            // set.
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
                    // A src that is not a number, or names no drawable, yields null for that
                    // image.
                    int id = Integer.parseInt(source);
                    drawable = getContext().getResources().getDrawable(id);
                } catch (Exception ex) {
                    return null;
                }
                // The icon is as tall as the line from getFontHeight(16) and keeps its aspect, so
                // a 48x32 drawable with a line height of 40 becomes 48*40/32 = 60 wide.
                int font_size = getFontHeight(16);
                int ratio_font_size = (int) (((float) drawable.getIntrinsicWidth() * font_size) / (drawable.getIntrinsicHeight()));
                // A computed width of 0, as with an intrinsic width of 0, falls back to the
                // intrinsic width.
                drawable.setBounds(0, 0, ratio_font_size == 0 ? drawable.getIntrinsicWidth() : ratio_font_size, font_size);
                return drawable;
            }
        };
    }

    /**
     * Converts fontSize from sp to pixels and takes descent minus top (top is negative) to span
     * the whole glyph box. It rounds this up and subtracts 2dp, so a span of 44.3 px, with 2dp
     * equal to 6 px, gives 45 - 6 = 39.
     */
    private int getFontHeight(float fontSize) {
        Paint p = new Paint();
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
