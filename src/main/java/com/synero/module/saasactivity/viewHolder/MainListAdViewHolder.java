/*
 * Binds an ActivityEntity's ad list to an auto-scrolling pager with a dot indicator, or hides both
 * when there are no ads. The pager's height follows the ads' width-to-height ratio. The pager
 * adapter lives in the holder and is rebuilt only on the first bind or when
 * entity.adViewPageRefresh is set, which this method then clears; other binds just notify the
 * existing adapter. With one ad the pager neither loops nor auto-scrolls, and the dots are hidden.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;

public class MainListAdViewHolder extends EfficientViewHolder<ActivityEntity> {
    /**
     * Kept across binds so a recycled holder reuses the pager setup instead of rebuilding it every
     * time.
     */
    private ImagePagerAdapter imagePagerAdapter;
    public MainListAdViewHolder(View itemView) { super(itemView); }

    @Override
    protected void updateView(Context context, ActivityEntity entity) {
        final AutoScrollViewPager viewpager = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
        if (entity.ads == null || entity.ads.ads == null || entity.ads.ads.isEmpty()) {
            viewpager.setVisibility(View.GONE);
            groupLocation.setVisibility(View.GONE);
            return;
        }
        // Both sizes must be nonzero to avoid dividing by zero. For example, a width of 1080 with
        // ads sized 750 by 300 gives 1080*300/750 = 432, and the fallback ratio gives 1080*422/750
        // = 607 after integer division.
        if (entity.ads.width != 0 && entity.ads.height != 0) {
            viewpager.getLayoutParams().height = DensityUtil.getWidth(getContext()) * entity.ads.height / entity.ads.width;
        } else {
            viewpager.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
        }

        if (imagePagerAdapter == null || entity.adViewPageRefresh){
            groupLocation.removeAllViews();
            groupLocation.init(entity.ads.ads.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
            groupLocation.showIndex(0);

            imagePagerAdapter = new ImagePagerAdapter(getContext(), entity.ads.ads);
            if (entity.ads.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
            }
            viewpager.setAdapter(imagePagerAdapter);

            //ViewPager的监听器//当ViewPager中页面的状态发生改变时调用//当新的页面被选中时调用
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageSelected(int position) {
                    // The looping adapter can report positions past the end of the list, so the
                    // modulus maps them back; with 3 ads, position 5 lights dot 2.
                    groupLocation.showIndex(position%(entity.ads.ads.size()));
                }
                @Override
                public void onPageScrollStateChanged(int state) {}
            });
            //开始轮播
            viewpager.setInterval(entity.duration*1000);
            viewpager.setBorderAnimation(false);
            // Cleared so the next bind of the same entity takes the notifyDataSetChanged path
            // instead of rebuilding.
            entity.adViewPageRefresh = false;
            if (entity.ads.ads.size() > 1){
                viewpager.startAutoScroll();
            }
        } else {
            imagePagerAdapter.notifyDataSetChanged();
        }
        // Runs on every bind, not only on rebuild, because the holder may earlier have shown a
        // list of a different size.
        if (entity.ads.ads.size() == 1) {
            groupLocation.setVisibility(View.GONE);
        } else {
            groupLocation.setVisibility(View.VISIBLE);
        }
        viewpager.setVisibility(View.VISIBLE);
    }
}
