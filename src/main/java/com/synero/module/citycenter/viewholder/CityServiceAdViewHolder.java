/*
 * Binds a CityItem's ad list into an auto-scrolling image pager with a dot indicator inside a list
 * row. The pager's height follows the ads' aspect ratio. The adapter, dots and page listener are
 * built on the first bind of the holder, and again whenever the item flags a refresh; otherwise
 * the existing adapter is only notified. Rows without ads hide both views.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

public class CityServiceAdViewHolder extends EfficientViewHolder<CityItem> {

    /**
     * Kept across binds, so rebinding this holder reuses the adapter instead of recreating it; it
     * stays null until the first bind that has ads.
     */
    private ImagePagerAdapter imagePagerAdapter;

    public CityServiceAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final CityItem itemData) {
        final AutoScrollViewPager viewPager = findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = findViewByIdEfficient(R.id.grouplocation);
        if (itemData.ads != null && itemData.ads.ads != null && !itemData.ads.ads.isEmpty()) {
            if (itemData.ads.width != 0 && itemData.ads.height != 0) {
                // Multiplying before dividing keeps integer precision, e.g. screen width 1080 with
                // 750x422 ads gives 1080*422/750 = 607; the zero checks above prevent division by
                // zero.
                viewPager.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.ads.height / itemData.ads.width;
            } else {
                // When either dimension is zero, a fixed 750:422 ratio is used.
                viewPager.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
            }
            // Rebuild path: taken on the first bind of this holder or when the item asks for a
            // refresh; otherwise only notifyDataSetChanged runs.
            if (imagePagerAdapter == null || itemData.adViewPageRefresh) {
                location.removeAllViews();
                location.init(itemData.ads.ads.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                location.showIndex(0);
                imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads.ads);
                // With a single ad, looping is off and auto scroll is never started, so it shows
                // as a static image.
                if (itemData.ads.ads.size() == 1) {
                    imagePagerAdapter.setInfiniteLoop(false);
                } else {
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                imagePagerAdapter.setApp_idAndPos_id("21100", "100");//首页广告
                viewPager.setAdapter(imagePagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The modulo maps any pager position back into the ad range, e.g. position
                        // 7 with 3 ads lights dot 1.
                        location.showIndex(position % itemData.ads.ads.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The duration is multiplied by 1000, so a duration of 5 becomes an interval of
                // 5000.
                viewPager.setInterval(itemData.duration * 1000);
                viewPager.setBorderAnimation(false);
                // Clearing the flag sends later binds of the same item down the notify path
                // instead of rebuilding.
                itemData.adViewPageRefresh = false;
                //啟動循環計時器&輪播
                if (itemData.ads.ads.size() > 1) {
                    viewPager.startAutoScroll();
                }
            } else {
                imagePagerAdapter.notifyDataSetChanged();
            }
            // The dots are only shown when there is more than one ad.
            if (itemData.ads.ads.size() == 1) {
                location.setVisibility(View.GONE);
            } else {
                location.setVisibility(View.VISIBLE);
            }
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }
    }
}
