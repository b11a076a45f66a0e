/*
 * Binds one news item into a list row with a wide cover image sized from the screen width, an HTML
 * title, two footer texts and a colored tag. updateView loads and sizes the image, fills or hides
 * each text view, then calls setTagLocation, which picks the left or right tag view from
 * ConfigDataUtil and colors it. Gift titles get an inline icon drawn by the ImageGetter from
 * getImageGetterInstance at the height from getFontHeight.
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

public class IFShowStyle2SSoftAdViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SSoftAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left= findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left= findViewByIdEfficient(R.id.tv_left);
        TextView tv_right= findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right= findViewByIdEfficient(R.id.tv_tag_right);
        ImageView imageView = findViewByIdEfficient(R.id.iv_1);
        //显示封面
        if (item.newsBean.images != null&&item.newsBean.images.length > 0) {
            // images[0] is passed as it stands; with no images the default drawable is set
            // directly, without going through ImageUtil.
            ImageUtil.getInstance().displayImage(getContext(), imageView, item.newsBean.images[0], R.drawable.m_default_3b1);
        }else{
            imageView.setImageResource(R.drawable.m_default_3b1);
        }
        try {
            int width = DensityUtil.getWidth(context);
            // Keeps a 690:200 width-to-height ratio; multiplying before dividing keeps integer
            // rounding to under one pixel. Example: a width of 1080 gives 216000 / 690 = 313.
            int height = width * 200 / 690;
            imageView.getLayoutParams().height = height;
        } catch (Exception e) {
            // Any exception from these steps is only printed, and the image keeps its current
            // height.
            e.printStackTrace();
        }

        // Applied on every bind, whichever image was set above.
        ImageUtil.getInstance().setGrayImageView(imageView);

        //标题
        if (!TextUtils.isEmpty(item.newsBean.title) && item.newsBean.is_gift ==1) {//推广
            // The icon's resource id is written into the img src as a decimal string, which the
            // ImageGetter parses back into a drawable id.
            tv_title.setText(Html.fromHtml(item.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(item.newsBean.title)) {
            tv_title.setText(Html.fromHtml(item.newsBean.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in each branch so a recycled row does not keep the previous item's
            // title state.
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
     * Location comes from config on each call: "1" or empty shows only the right tag view, "2"
     * only the left, any other value hides both; the chosen view then gets the text and colors, or
     * is hidden when the tag is empty.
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
                // Both views are hidden here; the right one is still the target of the text and
                // color steps, so it is filled but stays hidden.
                textView= tag_right;
                break;
        }

        if (!TextUtils.isEmpty(tag)) {//文字及颜色
            textView.setText(tag);
            // Only a "#"-prefixed 7-character string takes the custom path; values like "#FFF" or
            // "blue" fall back to the StandardRed resources.
            if (TextUtils.isEmpty(tag_color) || !tag_color.startsWith("#") || tag_color.length() !=7) {
                textView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                textView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }else{
                // Inserting "33" at index 1 yields "#33RRGGBB", the same color at alpha 0x33
                // (about 20%); "#1E88E5" becomes "#331E88E5".
                StringBuilder strBuilder=new StringBuilder(tag_color);
                strBuilder.insert(1,"33");//添加透明度，就不需要接口维护背景透明色值
                String result=strBuilder.toString();
                textView.setTextColor(Color.parseColor(tag_color));
                textView.setBackgroundColor(Color.parseColor(result));
            }
            // The gray flag overrides the colors just set: the text goes through setGrayTextView
            // and the background becomes a fixed light gray.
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
                Drawable d;
                // Any failure to parse the source or load the resource returns null, so Html draws
                // nothing for that tag.
                try {
                    int id = Integer.parseInt(source);
                    d = getContext().getResources().getDrawable(id);
                } catch (Exception e) {
                    return null;
                }
                int fontHeight = getFontHeight(16);
                // Width follows the same scale as the height to keep the aspect ratio; a 60 x 40
                // icon at fontHeight 44 gives 60 * 44 / 40 = 66.
                int width = (int) ((float) d.getIntrinsicWidth() * fontHeight / d.getIntrinsicHeight());

                // A width that truncates to 0 falls back to the intrinsic width; the height is
                // always fontHeight.
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, fontHeight);
                return d;
            }
        };

        return imgGetter;
    }

    /**
     * Turns fontSize from sp into pixels, takes the rounded-up span from the font's top to its
     * descent and subtracts DensityUtil.dip2px(2); a span of 49.3 gives 50, less 6 when dip2px
     * returns 6, so 44.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
