/*
 * Binds one CardInfoBean to a card with up to three images in a row, an HTML title, two footer
 * texts and a tag shown on one side. updateView shows as many image views as the array has URLs,
 * capped at three, and hides the rest. It then fills the texts and passes the tag to
 * setTagLocation, which picks the tag view from the configured location and colours it. Gift
 * titles get an inline icon resolved by getImageGetterInstance and scaled to the height from
 * getFontHeight.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.res.Resources;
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
 * 卡片型_二级_样式3
 */
public class IFCardShowStyle2S3ViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2S3ViewHolder(View view) {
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
        ImageView iv_2 = findViewByIdEfficient(R.id.iv_2);
        ImageView iv_3 = findViewByIdEfficient(R.id.iv_3);

        // Image views fill from left to right: with n URLs, the first min(n, 3) views are loaded
        // and shown. Each remaining view gets a displayImage call with a null URL and the
        // placeholder, then is hidden. For example, two URLs show iv_1 and iv_2 and hide iv_3.
        if (bean.images != null){
            // Arrays longer than three are accepted; only the first three URLs are shown.
            if( bean.images.length >= 3) {
                ImageUtil.getInstance().displayImage(getContext(),iv_1,bean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_2,bean.images[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_3,bean.images[2], R.drawable.m_default_4b3);
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
            }else if( bean.images.length == 2){
                ImageUtil.getInstance().displayImage(getContext(),iv_1,bean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_2,bean.images[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_3,null, R.drawable.m_default_4b3);
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.GONE);
            }else if( bean.images.length == 1){
                ImageUtil.getInstance().displayImage(getContext(),iv_1,bean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_2,null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_3,null, R.drawable.m_default_4b3);
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
            }else {
                ImageUtil.getInstance().displayImage(getContext(),iv_1,null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_2,null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(),iv_3,null, R.drawable.m_default_4b3);
                iv_1.setVisibility(View.GONE);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
            }
        }else {
            ImageUtil.getInstance().displayImage(getContext(),iv_1,null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(),iv_2,null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(),iv_3,null, R.drawable.m_default_4b3);
            iv_1.setVisibility(View.GONE);
            iv_2.setVisibility(View.GONE);
            iv_3.setVisibility(View.GONE);
        }

        // Applied to all three views on every bind, including views hidden above.
        ImageUtil.getInstance().setGrayImageView(iv_1);
        ImageUtil.getInstance().setGrayImageView(iv_2);
        ImageUtil.getInstance().setGrayImageView(iv_3);
        // With is_gift equal to 1, an img tag carrying the gift drawable's resource id as decimal
        // text is appended to the title. The image getter turns that id back into a drawable. Any
        // other is_gift value gets the plain HTML title, and an empty title hides the view.
        if(!TextUtils.isEmpty(bean.title) && bean.is_gift == 1){
            tv_title.setText(Html.fromHtml(bean.title + " <img src='"+R.drawable.if_icon_gift+"'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(bean.title)){
            tv_title.setText(Html.fromHtml(bean.title));
            tv_title.setVisibility(View.VISIBLE);
        }else{
            tv_title.setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so each footer's state comes only from the current
        // bean; non-empty text is parsed as HTML.
        if(!TextUtils.isEmpty(bean.foot_left) ){
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(bean.foot_left));
        }else {
            tv_left.setVisibility(View.GONE);
        }

        // Follows the same rule as the left footer: empty text hides the view, anything else is
        // parsed as HTML and shown.
        if(!TextUtils.isEmpty(bean.foot_right)){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(bean.foot_right));
        }else{
            tv_right.setVisibility(View.GONE);
        }

        // Runs last; it sets the visibility of both tag views on every call, so no tag state
        // carries over from a previous bind.
        setTagLocation(bean.tag,bean.tag_color,tv_tag_left,tv_tag_right);
    }

    /**
     * 设置标签的参数及位置
     */
    private void setTagLocation(String tag, String tag_color, TextView tv_tag_left, TextView tv_tag_right) {
        // The location comes from shared config rather than the bean, so every card uses the same
        // side; null or empty becomes "1".
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        if(TextUtils.isEmpty(tagLocation)){
            tagLocation = "1";
        }
        TextView theTag = tv_tag_left;
        // "1" shows tv_tag_right and hides tv_tag_left, and "2" does the reverse. Any other value,
        // such as "0", hides both, but tv_tag_right is still chosen and receives text and colours
        // below.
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

        // An empty or null tag hides the chosen view, overriding the visibility the switch just
        // set.
        if(!TextUtils.isEmpty(tag)){
            theTag.setText(tag);
            // The colour must be seven characters starting with "#". Inserting "33" at index 1
            // turns "#1E90FF" into "#331E90FF", the same colour at alpha 0x33 (51 of 255), for the
            // background. Anything else uses the StandardRed and StandardRedPressed resources.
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
            // This has to follow the colour step because it overwrites both the text treatment and
            // the background with gray when the global flag is set.
            if(Constant.show_Image_Gray){
                ImageUtil.getInstance().setGrayTextView(theTag);
                theTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        }else {
            theTag.setVisibility(View.GONE);
        }
    }

    /**
     * Converts fontSize from sp to pixels with the current display metrics, then takes the ceiling
     * of descent minus top from the font metrics and subtracts DensityUtil's value for 2 dp. For
     * example, an extent of 36.4 with 2 dp equal to 6 gives 37 - 6 = 31.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(),2);
    }

    /**
     * Returns a new getter on each call. The getter treats the img src as a resource id and scales
     * the drawable to the 16 sp text height, keeping its aspect ratio.
     */
    private Html.ImageGetter getImageGetterInstance(){
        final Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d;
                try {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    d = getContext().getResources().getDrawable(id);
                } catch (NumberFormatException | Resources.NotFoundException e) {
                    return null;
                }
                // The height is fixed at the 16 sp text height, whatever size the TextView
                // actually uses.
                int fontHeight = getFontHeight(16);
                // The width follows the intrinsic aspect ratio: a 60x40 drawable at height 31
                // gives 31 * 60 / 40 = 46.5, truncated to 46. A result that truncates to 0 falls
                // back to the intrinsic width.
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
