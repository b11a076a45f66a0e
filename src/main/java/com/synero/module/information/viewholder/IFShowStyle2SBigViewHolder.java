/*
 * Binds a NewsAndCardBean to a list row with one large image, a title, two footers and a tag.
 * updateView first sets the image container's height from the screen width, then loads the first
 * image and applies the gray setting. Title, footers and tag follow the same steps as in the
 * three-image holder. The tag goes through setTagLocation, and the gift icon goes through an
 * ImageGetter sized by getFontHeight.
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

public class IFShowStyle2SBigViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    private int imgWidth;

    public IFShowStyle2SBigViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Runs on each bind. Every view's content and visibility is set again here, so nothing from an
     * earlier item carries over.
     */
    @Override
    protected void updateView(Context context, NewsAndCardBean model) {
        RelativeLayout rlBigView = findViewByIdEfficient(R.id.rl_big_view);
        TextView teTitle = findViewByIdEfficient(R.id.tv_title);
        TextView teTagLeft = findViewByIdEfficient(R.id.tv_tag_left);
        TextView teLeft = findViewByIdEfficient(R.id.tv_left);
        TextView teRight = findViewByIdEfficient(R.id.tv_right);
        TextView teTagRight = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView ivImage1 = findViewByIdEfficient(R.id.iv_1);

        try {
            // Multiplying before dividing keeps integer precision. If DensityUtil.getWidth returns
            // 1080, the height is 1080*330/690 = 516.
            int height = DensityUtil.getWidth(context) * 330 / 690;
            rlBigView.getLayoutParams().height = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only images[0] is shown. A null or empty array sets the 16:7 default resource directly,
        // without calling ImageUtil.
        if (model.newsBean.images != null && model.newsBean.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), ivImage1, model.newsBean.images[0], R.drawable.m_default_16b7);
        else
            ivImage1.setImageResource(R.drawable.m_default_16b7);
        //是否显示黑白
        ImageUtil.getInstance().setGrayImageView(ivImage1);

        // The gift icon is appended only when the title is non-empty and is_gift equals 1. Its src
        // is the resource id in decimal, which the ImageGetter parses back.
        if (!TextUtils.isEmpty(model.newsBean.title) && model.newsBean.is_gift == 1) {
            teTitle.setText(Html.fromHtml(model.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            teTitle.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(model.newsBean.title)) {
            teTitle.setText(Html.fromHtml(model.newsBean.title));
            teTitle.setVisibility(View.VISIBLE);
        } else {
            teTitle.setVisibility(View.GONE);
        }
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
        // The left tag view is passed first and the right one second. The switch in setTagLocation
        // relies on this order.
        setTagLocation(model.newsBean.tag, model.newsBean.tag_color, teTagLeft, teTagRight);
    }

    /**
     * Reads the tag location setting, where an empty value counts as "1". "1" puts the tag on the
     * right view and "2" on the left. teTag is reassigned so the coloring below hits the chosen
     * view.
     */
    private void setTagLocation(final String strTag, final String strTagColor, TextView teTag, TextView teOtherTag) {
        //标签位置
        String strTagLoc = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(strTagLoc))
            strTagLoc = "1";
        switch (strTagLoc) {
            case "1":
                teTag.setVisibility(View.GONE);
                teTag = teOtherTag;
                teTag.setVisibility(View.VISIBLE);
                break;
            case "2":
                teTag.setVisibility(View.VISIBLE);
                teOtherTag.setVisibility(View.GONE);
                break;
            // For an unknown location, both views are hidden, and the text later lands on the
            // right view while it stays GONE.
            default:
                teTag.setVisibility(View.GONE);
                teOtherTag.setVisibility(View.GONE);
                teTag = teOtherTag;
                break;
        }

        // An empty tag hides whichever view was chosen, even one that the switch just made
        // visible.
        if (!TextUtils.isEmpty(strTag)) {
            teTag.setText(strTag);
            // A #RRGGBB value becomes #33RRGGBB for the background, which is the same hue at alpha
            // 0x33. Other forms fall back to the standard red resources.
            if (!TextUtils.isEmpty(strTagColor) && strTagColor.startsWith("#") && strTagColor.length() == 7) {
                StringBuilder tmpTagColor = new StringBuilder(strTagColor);
                tmpTagColor.insert(1, "33");
                teTag.setTextColor(Color.parseColor(strTagColor));
                teTag.setBackgroundColor(Color.parseColor(tmpTagColor.toString()));
            } else {
                teTag.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                teTag.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(teTag);
                teTag.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            teTag.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the numeric src of the gift img tag into a drawable. It returns null when the parse or
     * the resource lookup fails.
     */
    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                try {
                    int id = Integer.parseInt(source);
                    //通过上面匹配获取到的图片资源id来获取图片
                    drawable = getContext().getResources().getDrawable(id);
                } catch (Exception e) {
                    return null;
                }
                int height = getFontHeight(16);
                // The height comes from getFontHeight(16), and the width keeps the drawable's
                // aspect ratio. If truncation gives 0, the intrinsic width is used.
                int width = (int) ((float) drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight());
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
        // Converts 16sp to pixels with the display metrics, measures the font, and returns the
        // ceiling of descent - top.
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();

        // DensityUtil.dip2px(getContext(), 2) is subtracted from the measured height. With descent
        // 4.2 and top -16.9, the start value is 22 before that subtraction.
        int fontHeight = (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
        return fontHeight;
    }
}
