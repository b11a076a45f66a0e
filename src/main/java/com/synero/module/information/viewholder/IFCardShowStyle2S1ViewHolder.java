/*
 * Binds one CardInfoBean to a card with a single image, an HTML title, two footer texts and a tag
 * shown on one side. updateView fills each view from the bean, hides any text view whose source is
 * empty, then calls setTagLocation. That method picks the tag view from the configured location
 * and colours it. For gift items the title gets an inline icon from getImageGetterInstance, sized
 * to the height that getFontHeight computes. A play icon shows only when the tag equals "视频".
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

/**
 * 卡片型_二级_样式1
 */
public class IFCardShowStyle2S1ViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2S1ViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, CardInfoBean bean) {


        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        ImageView image_play = findViewByIdEfficient(R.id.image_play);

        // Only the first URL is used; a null or empty array sets the placeholder resource
        // directly, so an image is assigned in both branches.
        if(bean.images == null || bean.images.length <= 0){
            iv_1.setImageResource(R.drawable.m_default_4b3);
        }else{
            ImageUtil.getInstance().displayImage(getContext(),iv_1,bean.images[0], R.drawable.m_default_4b3);
        }
        // Runs on every bind, whichever image was chosen above.
        ImageUtil.getInstance().setGrayImageView(iv_1);

        // When is_gift is 1, an img tag is appended whose src is the drawable's resource id
        // written as decimal text; the image getter parses that number back into a drawable. Any
        // other is_gift value gets the plain HTML title.
        if(!TextUtils.isEmpty(bean.title) && bean.is_gift == 1){
            tv_title.setText(Html.fromHtml(bean.title + " <img src='"+R.drawable.if_icon_gift+"'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(bean.title)){
            tv_title.setText(Html.fromHtml(bean.title));
            tv_title.setVisibility(View.VISIBLE);
        }else{
            tv_title.setVisibility(View.GONE);
        }

        // Each footer shows only when its text is non-empty and is parsed as HTML; visibility is
        // set in both branches, so it never depends on an earlier bind.
        if(!TextUtils.isEmpty(bean.foot_left) ){
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(bean.foot_left));
        }else {
            tv_left.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.foot_right)){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(bean.foot_right));
        }else{
            tv_right.setVisibility(View.GONE);
        }

        setTagLocation(bean.tag,bean.tag_color,tv_tag_left,tv_tag_right);

        // The comparison is literal, so a null tag or any other text hides the play icon.
        if("视频".equals(bean.tag)){
            image_play.setVisibility(View.VISIBLE);
        }else{
            image_play.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标签的参数及位置
     */
    private void setTagLocation(String tag, String tag_color, TextView tv_tag_left, TextView tv_tag_right) {
        // A null or empty configured location falls back to "1".
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        if(TextUtils.isEmpty(tagLocation)){
            tagLocation = "1";
        }
        TextView theTag = tv_tag_left;
        // Location "1" makes tv_tag_right the visible tag and "2" makes tv_tag_left visible. Any
        // other value hides both views, yet tv_tag_right still receives text and colours below.
        switch (tagLocation) {
            default://其他值（如0）：不显示
                theTag = tv_tag_right;
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                break;

            case "1"://1：左下角（默认）
                theTag = tv_tag_right;
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.VISIBLE);
                break;

            case "2"://2：右下角
                theTag = tv_tag_left;
                tv_tag_left.setVisibility(View.VISIBLE);
                tv_tag_right.setVisibility(View.GONE);
                break;
        }

        // An empty tag hides the chosen view even if the switch has just made it visible.
        if(!TextUtils.isEmpty(tag)){
            theTag.setText(tag);
            // Only the exact "#RRGGBB" form is used. Inserting "33" after the hash gives the same
            // colour at alpha 0x33, about 20% opacity: "#FF6600" becomes "#33FF6600" for the
            // background, while the text keeps the full colour. Null or any other form, such as
            // "#F60", falls back to the StandardRed resources.
            if(!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7){
                StringBuilder bgColor = new StringBuilder(tag_color);
                bgColor.insert(1, "33");
                String tag_bgColor = bgColor.toString();
                theTag.setTextColor(Color.parseColor(tag_color));
                theTag.setBackgroundColor(Color.parseColor(tag_bgColor));
            }else{
                theTag.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                theTag.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Must stay after the colour step: with the gray flag on, gray text and a light gray
            // background replace the colours just set.
            if(Constant.show_Image_Gray){
                ImageUtil.getInstance().setGrayTextView(theTag);
                theTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        }else {
            theTag.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the pixel height of text at fontSize sp: the ceiling of descent minus top (top is
     * negative, so this is the full extent), minus DensityUtil's value for 2 dp. If descent minus
     * top is 36.4 and 2 dp converts to 6, the result is 37 - 6 = 31.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(),2);
    }

    /**
     * Builds a new getter on each call. The getter reads the img src as a decimal resource id,
     * returns null when parsing or loading fails, and sizes the drawable to the 16 sp text height.
     */
    private Html.ImageGetter getImageGetterInstance(){
        final Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d;
                // Any failure in parsing the id or loading the drawable makes the getter return
                // null.
                try {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    d = getContext().getResources().getDrawable(id);
                } catch (Exception e) {
                    return null;
                }
                int fontHeight = getFontHeight(16);
                // Keeps the aspect ratio at the new height: a 48x32 drawable with a font height of
                // 31 gives 31 * 48 / 32 = 46.5, truncated to 46. If the result truncates to 0, the
                // intrinsic width is used instead.
                int newWidth = (int) (fontHeight * (float) d.getIntrinsicWidth() / d.getIntrinsicHeight());
                if(newWidth == 0){
                    newWidth = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, newWidth, fontHeight);
                return d;
            }
        };
        return imageGetter;
    }

}
