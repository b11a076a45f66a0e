/*
 * Binds a CardInfoBean to a card with one image, an HTML title, left and right footer texts, and a
 * tag label that can sit on either side. updateView fills the image, title and footers, then hands
 * the tag to setTagLocation. setTagLocation picks the left or right tag view from
 * ConfigDataUtil.getCardTagLocation and colours it from the item's tag_color.
 * getImageGetterInstance and getFontHeight size drawables named by resource id inside HTML to a
 * 16sp text line.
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
 * 自媒体特殊样式
 */
public class IFCardShowStyle2SZhuanLanItemViewHolder  extends EfficientViewHolder<CardInfoBean> {
public IFCardShowStyle2SZhuanLanItemViewHolder(View view) {
        super(view);
        }

@Override
protected void updateView(Context context, CardInfoBean item) {
        TextView tv_Title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        ImageView mImg = findViewByIdEfficient(R.id.iv_1);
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

        // Each footer is hidden when empty and made visible again otherwise, because holders are
        // reused across items with different data.
        if (!TextUtils.isEmpty(item.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(item.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(item.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }

        // Visibility of both tag views is decided entirely inside setTagLocation, from the config
        // value and the tag text.
        setTagLocation(item.tag, item.tag_color, tv_tag_left, tv_tag_right);
        }

    /**
     * An empty config value is treated as "1".
     */
    private void setTagLocation(String tag, String tagColorStr, TextView mTvTagLeft, TextView mTvTagRight) {
        String cardTagLocation = ConfigDataUtil.getCardTagLocation();// 标签显示位置
        if (TextUtils.isEmpty(cardTagLocation)) {
            cardTagLocation = "1";
        }

        TextView mTv_ShowTag;
        // "2" shows the left view and "1" shows the right one. Any other value hides both, yet
        // mTv_ShowTag still points at the hidden right view, so text and colours are written there
        // without showing.
        switch (cardTagLocation) {
            case "2": {
                mTvTagLeft.setVisibility(View.VISIBLE);
                mTvTagRight.setVisibility(View.GONE);
                mTv_ShowTag = mTvTagLeft;
            }
            break;
            case "1": {
                mTvTagLeft.setVisibility(View.GONE);
                mTvTagRight.setVisibility(View.VISIBLE);
                mTv_ShowTag = mTvTagRight;
            }
            break;
            default: {
                mTvTagLeft.setVisibility(View.GONE);
                mTvTagRight.setVisibility(View.GONE);
                mTv_ShowTag = mTvTagRight;
            }
        }

        // After the switch has made a view visible, an empty tag hides that view again, so no
        // empty label is ever left showing.
        if (!TextUtils.isEmpty(tag)) {
            mTv_ShowTag.setText(tag);
            String tagBgColorStr;


            // The colour string must be seven characters starting with '#', otherwise the
            // StandardRed pair is used. For example, "#1A8CFF" gives text #1A8CFF and background
            // "#331A8CFF", the same colour at alpha 0x33.
            if (TextUtils.isEmpty(tagColorStr) || !tagColorStr.startsWith("#") || tagColorStr.length() != 7) {
                mTv_ShowTag.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                mTv_ShowTag.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));

            } else {
                StringBuilder sb_0 = new StringBuilder(tagColorStr);
                sb_0.insert(1, "33");
                mTv_ShowTag.setTextColor(Color.parseColor(tagColorStr));
                tagBgColorStr = sb_0.toString();
                mTv_ShowTag.setBackgroundColor(Color.parseColor(tagBgColorStr));
            }
            // Gray mode comes after the colour step, so its #F1F1F1 background replaces the tinted
            // one.
            if (Constant.show_Image_Gray){
                ImageUtil.getInstance().setGrayTextView(mTv_ShowTag);
                mTv_ShowTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            mTv_ShowTag.setVisibility(View.GONE);
        }
    }

    /**
     * The img source is parsed as a decimal drawable id, so a non-numeric source throws
     * NumberFormatException. Width follows the drawable's aspect ratio at the 16sp line height:
     * height 40 and a 30x30 drawable give width 40. A result of 0 falls back to the intrinsic
     * width.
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
     * The result is the ceiling of descent minus top for fontSize sp, less DensityUtil.dip2px of
     * 2, which is used as the inline image height.
     */
    private int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top)-DensityUtil.dip2px(getContext(),2);
    }


}
