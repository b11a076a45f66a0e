/*
 * Binds a CardInfoBean to a card row whose picture area follows the item's aspect ratio.
 * updateView reads the item's width and height strings to set the picture container's height,
 * loads the first image or a placeholder, applies ImageUtil's gray treatment to the image, and
 * shows the title as HTML or hides it. setTagLocation colours a tag label from a "#RRGGBB" string.
 * getImageGetterInstance, with getFontHeight, sizes drawables named by resource id inside HTML
 * text to a 16sp line height.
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
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * 自媒体16:9 图文（小）样式
 */
public class IFCardShowStyle2SZhuanLan16b9ItemViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SZhuanLan16b9ItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, CardInfoBean item) {
        RelativeLayout rlImgRoot = findViewByIdEfficient(R.id.rl_19_9_view);
        TextView tv_Title = findViewByIdEfficient(R.id.tv_title);
        ImageView mImg = findViewByIdEfficient(R.id.iv_1);
        // 按图片宽高比设置图片区域高度
        try {
            // The height is the DensityUtil.getWidth value scaled by height/width. For example,
            // 1080 with width "640" and height "360" gives 1080*360/640 = 607. A non-numeric
            // string or a width of "0" throws and is caught below. The container then keeps the
            // height it already had, which on a recycled row is the previous item's.
            int imgWidth = 0;
            int imgHight = 0;
            if (!TextUtils.isEmpty(item.width) &&!TextUtils.isEmpty(item.height)){
                imgWidth = Integer.parseInt(item.width);
                imgHight = Integer.parseInt(item.height);
                rlImgRoot.getLayoutParams().height = DensityUtil.getWidth(getContext())*imgHight/imgWidth;
            }else {
                // Unless both sizes are present, the ratio falls back to 580:326. Multiplying
                // before dividing keeps integer precision: 1080 gives 1080*326/580 = 607.
                imgWidth = 580;
                imgHight = 326;
                rlImgRoot.getLayoutParams().height = DensityUtil.getWidth(context)*imgHight/imgWidth ;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // image
        if (item.images != null && item.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), mImg, item.images[0], R.drawable.m_default_4b3);
        } else {
            mImg.setImageResource(R.drawable.m_default_4b3);
        }
        // 特色设置
        ImageUtil.getInstance().setGrayImageView(mImg);
        //title
        if (!TextUtils.isEmpty(item.title)) {
            tv_Title.setText(Html.fromHtml(item.title));
            tv_Title.setVisibility(View.VISIBLE);
        } else {
            tv_Title.setVisibility(View.GONE);
        }




    }

    /**
     * The colour string must be exactly seven characters starting with '#', otherwise the
     * StandardRed pair is used. A valid "#FF0000" gives text #FF0000 and background "#33FF0000",
     * the same colour at alpha 0x33, about 20% opacity. An empty tag hides the label, but a
     * non-empty one does not make it visible again here.
     */
    private void setTagLocation(String tag, String tagColorStr, TextView mTvTag) {
        if (!TextUtils.isEmpty(tag)) {
            mTvTag.setText(tag);
            String tagBgColorStr;


            if (TextUtils.isEmpty(tagColorStr) || !tagColorStr.startsWith("#") || tagColorStr.length() != 7) {
                mTvTag.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                mTvTag.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));

            } else {
                StringBuilder sb_0 = new StringBuilder(tagColorStr);
                sb_0.insert(1, "33");
                mTvTag.setTextColor(Color.parseColor(tagColorStr));
                tagBgColorStr = sb_0.toString();
                mTvTag.setBackgroundColor(Color.parseColor(tagBgColorStr));
            }

            // Gray mode runs after the colours are set, so its #F1F1F1 background overrides the
            // computed one.
            if (Constant.show_Image_Gray){
                ImageUtil.getInstance().setGrayTextView(mTvTag);
                mTvTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            mTvTag.setVisibility(View.GONE);
        }
    }

    /**
     * The img source is read as a decimal drawable resource id, and a non-numeric source throws
     * NumberFormatException out of getDrawable. The drawable is scaled to the line height while
     * keeping its aspect ratio: height 40 and a 48x24 drawable give width 40*48/24 = 80. A
     * computed width of 0 falls back to the intrinsic width.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int rId = Integer.parseInt(source);
                drawable = getContext().getResources().getDrawable(rId);
                int item_title_textsize = 16;
                int textHeight = getFontHeight(item_title_textsize);
                int textWidth = (int) (textHeight * drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight());
                drawable.setBounds(0, 0, textWidth == 0 ? drawable.getIntrinsicWidth() : textWidth, textHeight);
                return drawable;
            }
        };
        return imageGetter;
    }

    /**
     * Converts fontSize from sp to pixels and measures from the font's top to its descent, rounded
     * up. It then subtracts DensityUtil.dip2px of 2, so the inline image comes out slightly
     * shorter than the full text line.
     */
    private int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top)-DensityUtil.dip2px(getContext(),2);
    }

}
