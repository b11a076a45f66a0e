/*
 * Binds one news item into a list row that plays video inline, with a cover image, an HTML title,
 * two footer texts and a colored tag. updateView reads the item's newsBean, fills each view and
 * hides those whose text is empty, then passes the tag to setTagLocation, which picks the left or
 * right tag view from ConfigDataUtil and colors it. For gift items the title carries an inline
 * icon that the Html.ImageGetter from getImageGetterInstance loads and scales to the height from
 * getFontHeight.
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
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2SPlayerViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SPlayerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left= findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left= findViewByIdEfficient(R.id.tv_left);
        TextView tv_right= findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right= findViewByIdEfficient(R.id.tv_tag_right);
        JzvdStd playerNormal=findViewByIdEfficient(R.id.player);
        String playUrl = item.newsBean.play_url;
        // The player gets the item's play_url and an empty title; the cover is loaded separately
        // into its posterImageView below.
        playerNormal.setUp(playUrl,"");
        //显示封面
        if (item.newsBean.images != null && item.newsBean.images.length > 0) {
            // A blank first image becomes "" so displayImage always gets a string; both branches
            // pass m_default_16b7 as the placeholder.
            String logo = !TextUtils.isEmpty(item.newsBean.images[0]) ? item.newsBean.images[0] : "";
            ImageUtil.getInstance().displayImage(getContext(), playerNormal.posterImageView, logo, R.drawable.m_default_16b7);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), playerNormal.posterImageView, null, R.drawable.m_default_16b7);
        }
        // Runs on every bind, after the cover request, whatever the image source was.
        ImageUtil.getInstance().setGrayImageView(playerNormal.posterImageView);

        //标题
        if (!TextUtils.isEmpty(item.newsBean.title) && item.newsBean.is_gift ==1) {//推广
            // The icon's resource id goes into the img src as a decimal string, and the
            // ImageGetter parses it back to load the drawable. Example: title "News" becomes "News
            // <img src='<id>'/>", with the icon's numeric id in place of <id>.
            tv_title.setText(Html.fromHtml(item.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(item.newsBean.title)) {
            tv_title.setText(Html.fromHtml(item.newsBean.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            // Every branch sets visibility explicitly because a recycled row may still show the
            // previous item's state.
            tv_title.setVisibility(View.GONE);
        }
        //footer_left
        if (!TextUtils.isEmpty(item.newsBean.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(item.newsBean.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }
        //footer_right
        if (!TextUtils.isEmpty(item.newsBean.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(item.newsBean.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }

        setTagLocation(item.newsBean.tag,item.newsBean.tag_color,tv_tag_left,tv_tag_right);
    }

    /**
     * Reads the location setting on each call: "1" or empty shows only the right tag view, "2"
     * only the left, and any other value hides both. The chosen view then gets the tag text and
     * colors, or is hidden when the tag is empty.
     */
    private void setTagLocation(String tag, String tag_color, TextView tag_left, TextView tag_right) {
        // 标签位置，1 右侧，2 左侧，其他不显示
        String card_tag_location= ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(card_tag_location)){
            card_tag_location ="1";//默认右侧
        }
        TextView textView ;
        switch (card_tag_location) {
            case "1":   //右侧
                tag_left.setVisibility(View.GONE);
                tag_right.setVisibility(View.VISIBLE);
                textView= tag_right;
                break;
            case "2":
                tag_left.setVisibility(View.VISIBLE);
                tag_right.setVisibility(View.GONE);
                textView= tag_left;
                break;
            default:
                tag_left.setVisibility(View.GONE);
                tag_right.setVisibility(View.GONE);
                // Both views are already hidden here; the right one is still assigned so the text
                // and color steps below have a target, and it stays hidden.
                textView= tag_right;
                break;
        }

        if (!TextUtils.isEmpty(tag)) {//文字及颜色
            textView.setText(tag);
            // Only a "#"-prefixed string of length 7 takes the custom path; anything else, such as
            // "red" or "#FFF", falls back to the StandardRed colors.
            if (TextUtils.isEmpty(tag_color) || !tag_color.startsWith("#") || tag_color.length() !=7) {
                textView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                textView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }else{
                // Inserting "33" after the "#" turns "#RRGGBB" into "#33RRGGBB", which
                // Color.parseColor reads as the same color at alpha 0x33, about 20% opacity;
                // "#E53935" becomes "#33E53935".
                StringBuilder strBuilder=new StringBuilder(tag_color);
                strBuilder.insert(1,"33");//添加透明度，就不需要接口维护背景透明色值
                String result=strBuilder.toString();
                textView.setTextColor(Color.parseColor(tag_color));
                textView.setBackgroundColor(Color.parseColor(result));
            }
            // With the gray flag set, the text goes through setGrayTextView and the background is
            // overwritten with a fixed light gray, replacing the colors chosen above.
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(textView);
                textView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理标题图片资源
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // A source that is not an integer yields null, so Html draws no image for it; the
                // drawable lookup runs after the try.
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = getContext().getResources().getDrawable(id);
                int fontHeight = getFontHeight(16);
                // Scales the width by the same factor as the height so the icon keeps its aspect
                // ratio. Example: a 48 x 48 drawable with fontHeight 44 gives 48 * 44 / 48 = 44.
                int width = (int) ((float) d.getIntrinsicWidth() * fontHeight / d.getIntrinsicHeight());

                // If the scaled width truncates to 0 the intrinsic width is used instead; the
                // height is always fontHeight.
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, fontHeight);
                return d;
            }
        };

        return imgGetter;
    }

    /**
     * Converts fontSize from sp to pixels with the display metrics, measures from the font's top
     * to its descent, rounds up and subtracts DensityUtil.dip2px(2). Example: descent - top of
     * 49.3 gives 50, and with dip2px returning 6 the result is 44.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
