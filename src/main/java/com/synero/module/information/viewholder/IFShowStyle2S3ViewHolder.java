/*
 * Binds a NewsAndCardBean to a list row with up to three thumbnails, a title, two footer texts and
 * one tag. updateView fills the image slots according to how many image URLs the item carries and
 * applies the gray-image setting to each slot. It then builds the title, adding an inline gift
 * icon through an Html.ImageGetter when is_gift is 1, and fills the footers. Last, it hands the
 * tag to setTagLocation, which reads the configured tag position to pick the left or right tag
 * view. The ImageGetter scales the icon to the height from getFontHeight so it sits in line with
 * the text.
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
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2S3ViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2S3ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each branch below sets both the image and the visibility of every view it touches, so a
     * reused row does not keep anything from the item it showed before.
     */
    @Override
    protected void updateView(Context context, NewsAndCardBean model) {
        TextView teTitle = findViewByIdEfficient(R.id.tv_title);
        TextView teTagLeft = findViewByIdEfficient(R.id.tv_tag_left);
        TextView teLeft = findViewByIdEfficient(R.id.tv_left);
        TextView teRight = findViewByIdEfficient(R.id.tv_right);
        TextView teTagRight = findViewByIdEfficient(R.id.tv_tag_right);

        ImageView ivImage1 = findViewByIdEfficient(R.id.iv_1);
        ImageView ivImage2 = findViewByIdEfficient(R.id.iv_2);
        ImageView ivImage3 = findViewByIdEfficient(R.id.iv_3);
        // A null array is handled the same way as an empty one: all three slots are given a null
        // URL and hidden.
        if (model.newsBean.images != null) {
            // Only the first three URLs are used, so an item with five URLs shows images[0] to
            // images[2] and ignores the rest.
            if (model.newsBean.images.length >= 3) {
                ImageUtil.getInstance().displayImage(getContext(), ivImage1, model.newsBean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage2, model.newsBean.images[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage3, model.newsBean.images[2], R.drawable.m_default_4b3);
                ivImage1.setVisibility(View.VISIBLE);
                ivImage2.setVisibility(View.VISIBLE);
                ivImage3.setVisibility(View.VISIBLE);
            } else if (model.newsBean.images.length == 2) {
                ImageUtil.getInstance().displayImage(getContext(), ivImage1, model.newsBean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage2, model.newsBean.images[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage3, null, R.drawable.m_default_4b3);
                ivImage1.setVisibility(View.VISIBLE);
                ivImage2.setVisibility(View.VISIBLE);
                ivImage3.setVisibility(View.GONE);
            } else if (model.newsBean.images.length == 1) {
                ImageUtil.getInstance().displayImage(getContext(), ivImage1, model.newsBean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage2, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage3, null, R.drawable.m_default_4b3);
                ivImage1.setVisibility(View.VISIBLE);
                ivImage2.setVisibility(View.GONE);
                ivImage3.setVisibility(View.GONE);
            } else {
                ImageUtil.getInstance().displayImage(getContext(), ivImage1, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage2, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), ivImage3, null, R.drawable.m_default_4b3);
                ivImage1.setVisibility(View.GONE);
                ivImage2.setVisibility(View.GONE);
                ivImage3.setVisibility(View.GONE);
            }
        } else {
            ImageUtil.getInstance().displayImage(getContext(), ivImage1, null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(), ivImage2, null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(), ivImage3, null, R.drawable.m_default_4b3);
            ivImage1.setVisibility(View.GONE);
            ivImage2.setVisibility(View.GONE);
            ivImage3.setVisibility(View.GONE);
        }
        //是否显示黑白
        ImageUtil.getInstance().setGrayImageView(ivImage1);
        ImageUtil.getInstance().setGrayImageView(ivImage2);
        ImageUtil.getInstance().setGrayImageView(ivImage3);

        // The gift icon is added only when the title is non-empty and is_gift is exactly 1. The
        // img src is the int R.drawable.if_icon_gift written out in decimal, and the ImageGetter
        // parses it back into a resource id.
        if (!TextUtils.isEmpty(model.newsBean.title) && model.newsBean.is_gift == 1) {
            teTitle.setText(Html.fromHtml(model.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            teTitle.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(model.newsBean.title)) {
            // No ImageGetter is passed here, so this branch never resolves the gift icon.
            teTitle.setText(Html.fromHtml(model.newsBean.title));
            teTitle.setVisibility(View.VISIBLE);
        } else {
            teTitle.setVisibility(View.GONE);
        }
        // Each footer is parsed as HTML. A null or empty string hides its view instead of showing
        // blank text.
        if (!TextUtils.isEmpty(model.newsBean.foot_left)) {
            teLeft.setVisibility(View.VISIBLE);
            teLeft.setText(Html.fromHtml(model.newsBean.foot_left));
        } else {
            teLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.newsBean.foot_right)) {
            teRight.setVisibility(View.VISIBLE);
            teRight.setText(Html.fromHtml(model.newsBean.foot_right));
        } else {
            teRight.setVisibility(View.GONE);
        }
        // The left tag view goes in as teTag and the right one as teOtherTag. setTagLocation's
        // cases depend on this order.
        setTagLocation(model.newsBean.tag, model.newsBean.tag_color, teTagLeft, teTagRight);
    }

    /**
     * Chooses which of the two views shows the tag, based on the configured location, and then
     * colors it from strTagColor. teTag is reassigned inside the switch, so the code after the
     * switch acts on the chosen view.
     */
    private void setTagLocation(final String strTag, final String strTagColor, TextView teTag, TextView teOtherTag) {
        //标签位置
        String strTagLoc = ConfigDataUtil.getCardTagLocation();
        // A missing or empty setting falls back to "1", the right-hand view.
        if (TextUtils.isEmpty(strTagLoc))
            strTagLoc = "1";
        switch (strTagLoc) {
            // Location "1" hides the left view and moves the tag to the right view.
            case "1":
                teTag.setVisibility(View.GONE);
                teTag = teOtherTag;
                teTag.setVisibility(View.VISIBLE);
                break;
            // Location "2" keeps the tag on the left view and hides the right one.
            case "2":
                teTag.setVisibility(View.VISIBLE);
                teOtherTag.setVisibility(View.GONE);
                break;
            // Any other value hides both views and points teTag at the right view, so text set
            // later lands on a view that stays GONE.
            default:
                teTag.setVisibility(View.GONE);
                teOtherTag.setVisibility(View.GONE);
                teTag = teOtherTag;
                break;
        }

        // An empty tag hides the chosen view. In case "1" this undoes the VISIBLE set in the
        // switch.
        if (!TextUtils.isEmpty(strTag)) {
            teTag.setText(strTag);
            // Only the form #RRGGBB is accepted. Inserting "33" after the # turns "#FF0000" into
            // "#33FF0000". Color.parseColor reads that as ARGB with alpha 0x33, about 20%, so the
            // background is a faint tint of the text color.
            if (!TextUtils.isEmpty(strTagColor) && strTagColor.startsWith("#") && strTagColor.length() == 7) {
                StringBuilder tmpTagColor = new StringBuilder(strTagColor);
                tmpTagColor.insert(1, "33");
                teTag.setTextColor(Color.parseColor(strTagColor));
                teTag.setBackgroundColor(Color.parseColor(tmpTagColor.toString()));
            } else {
                // The fallback applies to a null value, an empty string, or any string not in
                // #RRGGBB form, such as "#F00" or "FF0000".
                teTag.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                teTag.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // In gray mode, the background set above is replaced with a fixed light gray after the
            // colors are applied.
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(teTag);
                teTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            teTag.setVisibility(View.GONE);
        }

    }

    /**
     * Returns a new getter on each call. The getter resolves the src of an img tag as a drawable
     * resource id.
     */
    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                try {
                    // A src that is not a number, or an id with no matching resource, lands in the
                    // catch, and null is returned.
                    int id = Integer.parseInt(source);
                    //通过上面匹配获取到的图片资源id来获取图片
                    drawable = getContext().getResources().getDrawable(id);
                } catch (Exception e) {
                    return null;
                }
                // Scales the icon to the text height while keeping its aspect ratio. For example,
                // a 60×40 drawable at a height of 30 gets width 60*30/40 = 45.
                int height = getFontHeight(16);
                int width = (int) ((float) drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight());
                // When scaling truncates the width to 0, the intrinsic width is used instead.
                if (width == 0)
                    width = drawable.getIntrinsicWidth();
                //高度取字体高度，宽度按照图片的宽高比来计算
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        };
    }

    //获取字体的高度
    private int getFontHeight(float fontSize) {
        // Converts the given size in sp to pixels using the display metrics, then measures that
        // font with a fresh Paint.
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();

        // top is negative, so descent - top spans the full glyph height. For example, descent 4.2
        // and top -16.9 give ceil(21.1) = 22. Then DensityUtil.dip2px(getContext(), 2) is
        // subtracted from that.
        int fontHeight = (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);

        return fontHeight;
    }
}
