/*
 * Binds one CardInfoBean to a card holding an inline JzvdStd video player. updateView gives the
 * player the play URL and uses the first image as its poster, then fills the title and footers
 * from HTML and hands the tag to setTagLocation. setTagLocation reads the tag side from
 * ConfigDataUtil and styles that view from tag_color. The card gets no computed height, so its
 * size comes from the layout. Gift titles embed the gift icon as an img tag whose resource id the
 * getter from getImageGetterInstance resolves and scales to the text line with getFontHeight.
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
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFCardShowStyle2SPlayerViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SPlayerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean info) {

        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        JzvdStd player = findViewByIdEfficient(R.id.player);

        // The player is set up with the URL and an empty title on every bind, so a reused holder
        // switches to the new video.
        player.setUp(info.play_url,"");
        if (info.images != null && info.images.length > 0) {
            // A null or empty first entry is passed as "", and with no images null is passed, so
            // in each case ImageUtil gets the placeholder to show.
            ImageUtil.getInstance().displayImage(getContext(), player.posterImageView, (!TextUtils.isEmpty(info.images[0])) ? info.images[0] : "", R.drawable.m_default_16b7);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), player.posterImageView, null, R.drawable.m_default_16b7);
        }

        // Applied to the poster view after its source is set, on every bind.
        ImageUtil.getInstance().setGrayImageView(player.posterImageView);

        if (!TextUtils.isEmpty(info.title) && info.is_gift == 1) {
            // The src is R.drawable.if_icon_gift as a decimal string, which the image getter
            // parses back into an id.
            tv_title.setText(Html.fromHtml(info.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(info.title)){
            tv_title.setText(Html.fromHtml(info.title));
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        // The footers are handled separately, each hidden when its text is empty.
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
     * "1" or no configured value shows the right tag view, "2" shows the left, and anything else
     * hides both before the tag text is applied.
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
            // tag_1 still refers to the right view here, so setText and the colours below run even
            // though nothing is shown.
            default:{
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                tag_1 = tv_tag_right;
                break;
            }
        }

        // With no tag the chosen view is set to GONE, overriding the VISIBLE from the switch.
        if (!TextUtils.isEmpty(tag)) {
            tag_1.setText(tag);

            // Only a 7-character string starting with '#' takes the custom colours; any other
            // value uses the standard red resources.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder tagBackColor = new StringBuilder(tagColor);
                // This gives "#33RRGGBB", the same colour at alpha 0x33 (about 20%), so "#0088CC"
                // yields the background "#330088CC".
                tagBackColor.insert(1, "33");

                tag_1.setTextColor(Color.parseColor(tagColor));
                tag_1.setBackgroundColor(Color.parseColor(tagBackColor.toString()));
            } else {
                tag_1.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tag_1.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Must follow the colour step so the fixed #F1F1F1 background wins over both branches.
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
                    // A parse failure or missing resource makes getDrawable return null.
                    int id = Integer.parseInt(source);
                    drawable = getContext().getResources().getDrawable(id);
                } catch (Exception e) {
                    return null;
                }
                int font_size = getFontHeight(16);
                // Width is scaled to keep the drawable's aspect at the line height, so a 30x30
                // icon at a line height of 39 becomes 39x39.
                int ratio_font_size = (int) (((float) drawable.getIntrinsicWidth() * font_size) / (drawable.getIntrinsicHeight()));
                // Falls back to the intrinsic width when the scaled width rounds down to 0.
                drawable.setBounds(0, 0, ratio_font_size == 0 ? drawable.getIntrinsicWidth() : ratio_font_size, font_size);
                return drawable;
            }
        };
    }

    /**
     * Gives the pixel line height for fontSize sp: the ceiling of descent minus top at that size,
     * less 2dp converted by DensityUtil.dip2px.
     */
    private int getFontHeight(float fontSize) {
        Paint p = new Paint();
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
