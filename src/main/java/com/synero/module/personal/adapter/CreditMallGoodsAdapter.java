/*
 * Supplies image pages to a recycling pager. getCount reports Integer.MAX_VALUE when looping is on
 * and images exist, and getView folds any position back with position modulo size, so position 7
 * over 3 images shows index 1. setInfiniteLoop returns the adapter, so it can follow the
 * constructor in one expression.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.personal.R;

import java.util.List;

/**
 * Image carousel of a credit-mall goods detail. With the infinite loop on, the pager may scroll on
 * without end and every position is folded back onto the image list.
 */
public class CreditMallGoodsAdapter extends RecyclingPagerAdapter {

    private final Context context;
    private final List<String> imgs;
    /**
     * False by default, so the count equals the list size until setInfiniteLoop(true).
     */
    private boolean isInfiniteLoop;

    public CreditMallGoodsAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        // An empty list keeps the count at 0 even in loop mode, which also keeps getView's modulo
        // from dividing by zero.
        return isInfiniteLoop && imgs.size() > 0 ? Integer.MAX_VALUE : imgs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // The recycled view can be cast because this adapter only ever creates ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Without looping the position is used directly and must stay below imgs.size().
        String url = imgs.get(isInfiniteLoop ? position % imgs.size() : position);
        ImageUtil.getInstance().displayImage(context, imageView, url, R.drawable.m_default_4b3);
        return imageView;
    }

    public CreditMallGoodsAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
