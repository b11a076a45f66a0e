/*
 * Binds a NewsAndCardBean's nested newsBean to a news row with an optional image block, an HTML
 * title, two footers, a configurable tag and a play badge. updateView hides the whole image block
 * when there are no images and appends a gift icon to the title when is_gift is 1. It shows the
 * play badge only for the tag "视频". The gift icon travels as an HTML img tag whose source is a
 * drawable id, which getImageGetterInstance turns into a drawable sized by getFontHeight.
 * setTagLocation chooses and colours the tag view according to config.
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
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2S1ViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFShowStyle2S1ViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {
        TextView tv_Title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        ImageView mImg = findViewByIdEfficient(R.id.iv_1);
        ImageView image_play = findViewByIdEfficient(R.id.image_play);
        RelativeLayout rl_img = (RelativeLayout) findViewByIdEfficient(R.id.rlImg);
        // image
        if (item.newsBean.images != null && item.newsBean.images.length > 0) {
            rl_img.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(getContext(), mImg, item.newsBean.images[0], R.drawable.m_default_4b3);
        } else {
            // Without images the whole image area is hidden; it is shown again for an item that
            // has images.
            rl_img.setVisibility(View.GONE);
            // The placeholder is still set while hidden, so the ImageView holds no stale picture
            // when a later item shows the block again.
            mImg.setImageResource(R.drawable.m_default_4b3);
        }
        // 特色设置
        ImageUtil.getInstance().setGrayImageView(mImg);
        //title
        if (!TextUtils.isEmpty(item.newsBean.title) && item.newsBean.is_gift == 1) {
            tv_Title.setText(Html.fromHtml(item.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_Title.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.newsBean.title)) {
                tv_Title.setText(Html.fromHtml(item.newsBean.title));
                tv_Title.setVisibility(View.VISIBLE);
            } else {
                tv_Title.setVisibility(View.GONE);
            }
        }

        // Each footer is hidden when empty and re-shown otherwise, so a reused row never shows the
        // previous item's footer text.
        if (!TextUtils.isEmpty(item.newsBean.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(item.newsBean.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.newsBean.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(item.newsBean.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }
        setTagLocation(item.newsBean.tag, item.newsBean.tag_color, tv_tag_left, tv_tag_right);
        // equals is called on the literal, so a null tag simply hides the badge. Every other tag
        // resets it to GONE.
        if ("视频".equals(item.newsBean.tag)) {
            image_play.setVisibility(View.VISIBLE);
        } else {
            image_play.setVisibility(View.GONE);
        }
    }

    /**
     * An empty config value is treated as "1". "2" shows the left view and "1" shows the right.
     * Any other value hides both while still writing into the hidden right view. An empty tag then
     * hides whichever view was chosen.
     */
    private void setTagLocation(String tag, String tagColorStr, TextView mTvTagLeft, TextView mTvTagRight) {
        String cardTagLocation = ConfigDataUtil.getCardTagLocation();// 标签显示位置
        if (TextUtils.isEmpty(cardTagLocation)) {
            cardTagLocation = "1";
        }

        TextView mTv_ShowTag;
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

        if (!TextUtils.isEmpty(tag)) {
            mTv_ShowTag.setText(tag);
            String tagBgColorStr;


            // Only a seven-character "#RRGGBB" is accepted, otherwise the StandardRed pair is
            // used. For example, "#00AA55" gives text #00AA55 and background "#3300AA55", the same
            // colour at alpha 0x33.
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
            // Gray mode must follow the colour step, since its #F1F1F1 background overwrites the
            // tinted one.
            if (Constant.show_Image_Gray){
                ImageUtil.getInstance().setGrayTextView(mTv_ShowTag);
                mTv_ShowTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            mTv_ShowTag.setVisibility(View.GONE);
        }
    }

    /**
     * A non-numeric source or a failed resource lookup makes the getter return null instead of
     * throwing.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    int rId = Integer.parseInt(source);
                    drawable = getContext().getResources().getDrawable(rId);
                } catch (Exception e) {
                    return null;
                }
                int item_title_textsize = 16;
                int textHeight = getFontHeight(item_title_textsize);
                // The width keeps the drawable's aspect ratio at the text height. Height 40 with a
                // 60x30 drawable gives 40*60/30 = 80, and a result of 0 falls back to the
                // intrinsic width.
                int textWidth = (int) (textHeight * drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight());
                drawable.setBounds(0, 0, textWidth == 0 ? drawable.getIntrinsicWidth() : textWidth, textHeight);
                return drawable;
            }
        };
        return imageGetter;
    }
    /**
     * The ceiling of descent minus top for fontSize sp, less DensityUtil.dip2px of 2, sets the
     * height of the inline gift icon.
     */
    private int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top)-DensityUtil.dip2px(getContext(),2);
    }

}
