/*
 * Binds a channel's header or inline ad row from one NewsAndCardBean. updateView sets the search
 * and district entries, then bindBanner fills the auto-scrolling pager and its dot strip, and
 * bindCardAd fills each of three picture ads; each part is hidden when its data is absent. Because
 * holders are reused, every call resets visibility, listeners and the pager's adapter instead of
 * assuming a fresh view. The district tap reaches the feed only through a broadcast whose action
 * ends with the newest tag from IFBroadcastTagUtil.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.adapter.ScrollViewAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

/**
 * Row type 3 of a channel list. As the list header: the search entry (show_search), the district
 * entry (show_district "1", which asks the feed to open its district picker), the banner (ads) and
 * the card ads (ads2 to ads4). As the inline ad row further down, only the banner of ads5.
 */
public class IFColumnHeaderViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFColumnHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean item) {
        View search = findViewByIdEfficient(R.id.tv_column_search);
        search.setVisibility(item.show_search ? View.VISIBLE : View.GONE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://news/?act=search", context);
            }
        });
        View district = findViewByIdEfficient(R.id.tv_column_district);
        district.setVisibility("1".equals(item.show_district) ? View.VISIBLE : View.GONE);
        district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the tap happens, not at bind time, so the newest feed at
                // that moment receives it; with no feed alive the action is the bare prefix.
                context.sendBroadcast(new Intent("ACTION_SHOW_AREA_POP" + IFBroadcastTagUtil.getInstance().getFromTag()));
            }
        });
        // An inline ad row carries ads5 and uses it; the header row falls back to ads, and with
        // both null the banner is hidden.
        bindBanner(context, item.ads5 != null ? item.ads5 : item.ads);
        // The card ad slots are bound on both kinds of row, and each hides itself when its
        // collection is null or empty.
        bindCardAd(context, (ImageView) findViewByIdEfficient(R.id.iv_ad2), item.ads2);
        bindCardAd(context, (ImageView) findViewByIdEfficient(R.id.iv_ad3), item.ads3);
        bindCardAd(context, (ImageView) findViewByIdEfficient(R.id.iv_ad4), item.ads4);
    }

    /**
     * Pager of the collection's ads, sized to the collection's aspect ratio (422:750 when it has
     * none), with one dot per ad; several ads loop and turn by themselves.
     */
    private void bindBanner(Context context, AdCollection banner) {
        AutoScrollViewPager pager = findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = findViewByIdEfficient(R.id.grouplocation);
        // Hiding also stops the scroll, since a reused holder may still be turning an earlier
        // banner.
        if (banner == null || banner.ads == null || banner.ads.isEmpty()) {
            pager.stopAutoScroll();
            pager.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
            return;
        }
        final int count = banner.ads.size();
        int width = DensityUtil.getWidth(context);
        // Height keeps the banner's ratio to the screen width; e.g. width 1080 with a 750x300
        // banner gives 1080*300/750 = 432, and with no size 1080*422/750 = 607, as integer
        // division drops the fraction.
        pager.getLayoutParams().height = banner.width != 0 && banner.height != 0
                ? width * banner.height / banner.width : width * 422 / 750;
        // Dots from an earlier bind are cleared before init builds count of them.
        location.removeAllViews();
        location.init(count, R.drawable.ad_point_pressed_white_new, R.drawable.ad_point_normal_new);
        location.showIndex(0);
        // A single ad shows no dots.
        location.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        // Looping is on only with more than one ad; the banner's position is passed as text.
        pager.setAdapter(new ScrollViewAdapter(context, banner.ads).setInfiniteLoop(count > 1)
                .setApp_idAndPos_id("41400", banner.position + ""));
        // Listeners from earlier binds are dropped first, or each rebind would add one more that
        // updates the dots with an old count.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // In loop mode page positions can exceed count, so the modulo maps them back; e.g.
                // with 3 ads, position 7 lights dot 1.
                location.showIndex(position % count);
            }
        });
        // Seconds per ad; without one the pager keeps its own pace.
        if (banner.getDuration() > 0) {
            // Multiplied as a long to get milliseconds, e.g. 5 gives 5000.
            pager.setInterval(banner.getDuration() * 1000L);
        }
        pager.setVisibility(View.VISIBLE);
        // With one ad the pager is shown but stays still.
        if (count > 1) {
            pager.startAutoScroll();
        } else {
            pager.stopAutoScroll();
        }
    }

    /**
     * First ad of the collection as a picture that opens the ad's link; hidden without an ad.
     */
    private void bindCardAd(final Context context, ImageView view, AdCollection collection) {
        if (collection == null || collection.ads == null || collection.ads.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        // Only the first ad of the collection is shown; any others are ignored.
        final AdBean ad = collection.ads.get(0);
        // A missing or empty image list gives a null address, which goes to the loader together
        // with the default picture.
        String url = ad.images != null && !ad.images.isEmpty() ? ad.images.get(0).url : null;
        ImageUtil.getInstance().displayImage(context, view, url, R.drawable.m_default_3b1);
        view.setVisibility(View.VISIBLE);
        // The listener captures the ad bound now, and a rebind replaces it with a new one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(ad.dispatch, context);
            }
        });
    }
}
