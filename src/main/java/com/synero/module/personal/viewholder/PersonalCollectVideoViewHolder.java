/*
 * Binds one favorited video card: an edit-mode check box, a cover loaded from image_url, an HTML
 * title, and the comments and created_at fields as HTML footer texts. Both tag views are hidden in
 * updateView and stay hidden. setTagLocation and getImageGetterInstance work as in the article
 * card. The first places and colors a tag from the configured location; the second loads drawables
 * by numeric id, scaled to getFontHeight.
 */
package com.synero.module.personal.viewholder;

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
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectVideoBean;

public class PersonalCollectVideoViewHolder extends EfficientViewHolder<CollectVideoBean> {

    public PersonalCollectVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CollectVideoBean dataSource) {
        ImageView iv_check = findViewByIdEfficient(R.id.iv_check);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);

        /**
         * 编辑状态下的选中框
         */
        if (dataSource.checkStat){
            // The box appears only while checkStat is set, and isCheck chooses the on or off icon.
            // Otherwise GONE is set, so a recycled row loses the box.
            iv_check.setVisibility(View.VISIBLE);
            if(dataSource.isCheck){
                iv_check.setImageResource(R.drawable.personal_btn_check_on);
            }else{
                iv_check.setImageResource(R.drawable.personal_btn_check_off);
            }
        }else {
            iv_check.setVisibility(View.GONE);
        }

        /**
         * 图片
         */
        ImageUtil.getInstance().displayImage(getContext(),iv_1,dataSource.image_url,R.drawable.m_default_4b3);

        //标题
        tv_title.setText(Html.fromHtml(dataSource.title));

        //底部左，底部右
        tv_left.setText(Html.fromHtml(dataSource.comments));
        // Both footer fields pass through Html.fromHtml, so markup in them is rendered, not shown
        // as text.
        tv_right.setText(Html.fromHtml(dataSource.created_at));

        /**
         * 标签 ，左中，右中
         */
        tv_tag_left.setVisibility(View.GONE);
        // Every video row ends up with both tag views GONE.
        tv_tag_right.setVisibility(View.GONE);


    }

    /**
     * 设置标签的位置
     */
    private void setTagLocation(String tag, String tagColor, TextView tv_tag_left, TextView tv_tag_right) {
        // An empty location becomes "1", the right view. "2" selects the left view, and any other
        // value leaves both hidden.
        String location= ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(location)){
            location = "1";
        }
        TextView tagView = tv_tag_left;
        switch (location){
            case "1":
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.VISIBLE);
                tagView = tv_tag_right;
                break;
            case "2":
                tv_tag_left.setVisibility(View.VISIBLE);
                tv_tag_right.setVisibility(View.GONE);
                tagView = tv_tag_left;
                break;
            default:
                // The right view is still chosen as the target, so a non-empty tag gets text and
                // color but is not shown.
                tagView = tv_tag_right;
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                break;

        }
        if (!TextUtils.isEmpty(tag)){
            tagView.setText(tag);

            // A color is used only if it is exactly 7 characters starting with '#', e.g.
            // "#FF8800"; any other form uses StandardRed.
            if (!TextUtils.isEmpty(tagColor)
                    && tagColor.startsWith("#")
                    && tagColor.length() == 7) {
                tagView.setTextColor(Color.parseColor(tagColor));
            } else {
                tagView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
            }
        }else{
            tagView.setVisibility(View.GONE);
        }

    }

    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                //source为<img>标签里的src，即drawable的id
                int id = Integer.parseInt(source);
                //按字体高度等比缩放Drawable
                Drawable d = getContext().getResources().getDrawable(id);
                int realHeight = getFontHeight(16);
                // Scales to the target height: width = intrinsic width * height / intrinsic
                // height, e.g. 24x12 at height 30 gives 60. A result of 0 falls back to the
                // intrinsic width.
                int realWidth = (int)((float) d.getIntrinsicWidth() * realHeight / d.getIntrinsicHeight());
                d.setBounds(0, 0, (realWidth == 0 ? d.getIntrinsicWidth() : realWidth), realHeight);
                return d;
            }
        };
    }

    /**
     *
     * @param fontSizeSp 相应字体大小
     */
    private int getFontHeight(float fontSizeSp)
    {
        Paint p = new Paint();
        float sp=fontSizeSp;
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = p.getFontMetrics();
        // Pixel height of a line at the given sp size: ceil(descent - top), less 2dp converted to
        // pixels.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(),2);
    }
}
