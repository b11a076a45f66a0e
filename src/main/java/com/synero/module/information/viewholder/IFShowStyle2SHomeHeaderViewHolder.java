/*
 * Binds the home header: two marquee lines that rotate through ad titles on timers, an
 * auto-scrolling banner with indicator dots, and a horizontal row of modules. Each marquee has its
 * own Timer and counter. The timer's background thread advances the counter and posts the title
 * change to the UI thread. That line's click handler reads the same counter, so a tap opens the ad
 * currently shown. Each bind cancels the old timers before starting new ones, and a tick stops its
 * timer once the hosting Activity is destroyed.
 */
package com.synero.module.information.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF2HomeAppAdapter;
import com.synero.module.information.adapter.ScrollViewAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.widget.PaomaTextView;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 顶部头部，多个应用等等
 */
public class IFShowStyle2SHomeHeaderViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    /**
     * Tick counters for the two marquees. The shown ad is counter % ad count. Example: 3 ads and
     * sCount1 = 4 give ad 1. The counter wraps to 0 at 1000 and is then incremented, so it runs
     * 1..1000.
     */
    private int sCount1 = 0, sCount2 = 0;
    /**
     * One daemon Timer per marquee line. A cancelled Timer cannot be rescheduled, so each rotating
     * bind creates a new one.
     */
    private TimerTask timetask1, timetask2;
    private Timer timer1, timer2;


    /**
     * Banner adapter, replaced on every bind that has ads.
     */
    private ScrollViewAdapter imagePagerAdapter;


    public IFShowStyle2SHomeHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean itemData) {
        //顶部跑马灯
        final LinearLayout ad_paomadeng_layout = (LinearLayout) findViewByIdEfficient(R.id.ad_paomadeng_layout);
        final PaomaTextView pm_tv_1 = (PaomaTextView) findViewByIdEfficient(R.id.pm_tv_1);
        final PaomaTextView pm_tv_2 = (PaomaTextView) findViewByIdEfficient(R.id.pm_tv_2);
        // The marquee row disappears only when both marquee data objects are null.
        if (itemData.adsMarquee1 == null && itemData.adsMarquee2 == null) {
            ad_paomadeng_layout.setVisibility(View.GONE);
        } else {
            ad_paomadeng_layout.setVisibility(View.VISIBLE);
        }
        try {
            // Cancelling the previous timer stops a recycled holder from rotating the text of an
            // earlier card.
            if (timer1 != null) {
                timer1.cancel();
            }
            if (itemData.adsMarquee1 == null) {
                pm_tv_1.setVisibility(View.GONE);
            } else {
                pm_tv_1.setVisibility(View.VISIBLE);
                // A single ad gets static text and no timer. With zero ads the text is not set,
                // but the click listener below is still attached and does nothing.
                if (itemData.adsMarquee1.ads.size() == 1) {
                    pm_tv_1.setText("" + itemData.adsMarquee1.ads.get(0).title);
                } else if (itemData.adsMarquee1.ads.size() > 1) {
                    pm_tv_1.setText("" + itemData.adsMarquee1.ads.get(0).title);
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    // A daemon timer thread does not keep the process alive.
                    timer1 = new Timer(true);
                    timetask1 = new TimerTask() {
                        public void run() {
                            if (sCount1 == 1000) {
                                sCount1 = 0;
                            }
                            sCount1++;
                            try {
                                // Once the screen is destroyed the timer ends and lets go of it.
                                if (((Activity) context).isDestroyed()) {
                                    timer1.cancel();
                                    return;
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (itemData.adsMarquee1.ads != null && itemData.adsMarquee1.ads.size() > 1) {
                                            int count = itemData.adsMarquee1.ads.size();
                                            pm_tv_1.setText(itemData.adsMarquee1.ads.get(sCount1 % count).title + "");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Delay and period are both duration seconds × 1000. Example: duration 5 gives
                    // the first switch after 5000 ms, then one every 5000 ms. A duration of 0 or
                    // less makes schedule throw, and the catch below then hides this line.
                    timer1.schedule(timetask1, itemData.adsMarquee1.getDuration() * 1000, itemData.adsMarquee1.getDuration() * 1000);
                }
                pm_tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemData.adsMarquee1.ads != null && itemData.adsMarquee1.ads.size() > 0) {
                            // Uses the same modulo as the timer, so the tap goes to the ad on
                            // screen. Example: 3 ads and sCount1 = 5 open ad 2.
                            int i = sCount1 % itemData.adsMarquee1.ads.size();
                            Dispatcher.dispatch(itemData.adsMarquee1.ads.get(i).dispatch, getContext());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            pm_tv_1.setVisibility(View.GONE);
        }

        try {
            // The second marquee repeats the first with its own timer, task and counter.
            if (timer2 != null) {
                timer2.cancel();
            }
            if (itemData.adsMarquee2 == null) {
                pm_tv_2.setVisibility(View.GONE);
            } else {
                pm_tv_2.setVisibility(View.VISIBLE);
                if (itemData.adsMarquee2.ads.size() == 1) {
                    pm_tv_2.setText("" + itemData.adsMarquee2.ads.get(0).title);
                } else if (itemData.adsMarquee2.ads.size() > 1) {
                    pm_tv_2.setText("" + itemData.adsMarquee2.ads.get(0).title);
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    timer2 = new Timer(true);
                    timetask2 = new TimerTask() {
                        public void run() {
                            if (sCount2 == 1000) {
                                sCount2 = 0;
                            }
                            sCount2++;
                            try {
                                // Once the screen is destroyed the timer ends and lets go of it.
                                if (((Activity) context).isDestroyed()) {
                                    timer2.cancel();
                                    return;
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (itemData.adsMarquee2.ads != null && itemData.adsMarquee2.ads.size() > 1) {
                                            int count = itemData.adsMarquee2.ads.size();
                                            pm_tv_2.setText(itemData.adsMarquee2.ads.get(sCount2 % count).title + "");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    timer2.schedule(timetask2, itemData.adsMarquee2.getDuration() * 1000, itemData.adsMarquee2.getDuration() * 1000);
                }
                pm_tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemData.adsMarquee2.ads != null && itemData.adsMarquee2.ads.size() > 0) {
                            int i = sCount2 % itemData.adsMarquee2.ads.size();
                            Dispatcher.dispatch(itemData.adsMarquee2.ads.get(i).dispatch, getContext());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            pm_tv_2.setVisibility(View.GONE);
        }


        //轮播图
        final AutoScrollViewPager pager = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);

        // The banner and its dots are hidden when there is no ads block or its list is null or
        // empty.
        if (itemData.ads == null || itemData.ads.ads == null || itemData.ads.ads.isEmpty()) {
            pager.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        } else {
            if (itemData.ads.height != 0 && itemData.ads.width != 0) {
                // Height follows the ad's aspect ratio in integer math, multiplying before
                // dividing. Example: width 1080 with 300/750 gives 432.
                pager.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.ads.height / itemData.ads.width;
            } else {//设置默认图height
                // Default ratio 422/750. Example: width 1080 gives 455760 / 750 = 607.
                pager.getLayoutParams().height = (DensityUtil.getWidth(context) * 422) / 750;
            }
            // Old dots are removed first so a recycled header does not add a second set.
            location.removeAllViews();
            // The dot drawables for the selected index depend on the global gray-image flag.
            if (Constant.show_Image_Gray) {
                location.init(itemData.ads.ads.size(), R.drawable.ad_point_normal_dark_new, R.drawable.ad_point_normal_new);
            } else {
                location.init(itemData.ads.ads.size(), R.drawable.ad_point_pressed_white_new, R.drawable.ad_point_normal_new);
            }
            location.showIndex(0);
            imagePagerAdapter = new ScrollViewAdapter(getContext(), itemData.ads.ads, "homepage", "0", "广告位");
            if (itemData.ads.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
            }
            imagePagerAdapter.setApp_idAndPos_id("21000", "101");
            pager.setAdapter(imagePagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Looping pages can have positions past the ad count, so the dot index is
                    // taken modulo the count. Example: 3 ads and position 7 give dot 1.
                    location.showIndex(position % itemData.ads.ads.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The interval comes from itemData.duration, not from the ads block, converted from
            // seconds to milliseconds.
            pager.setInterval(itemData.duration * 1000);
            pager.setBorderAnimation(false);//设置边界动画
            // Auto-scroll starts only with more than one ad. A single ad gets no looping and no
            // dots.
            if (itemData.ads.ads.size() > 1) {
                pager.startAutoScroll();
            }
            if (itemData.ads.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
                location.setVisibility(View.GONE);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
                location.setVisibility(View.VISIBLE);
            }
            pager.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerview = (RecyclerView) findViewByIdEfficient(R.id.reyview);
        if (itemData.modules != null) {
            recyclerview.setVisibility(View.VISIBLE);
            // A new adapter is built from modules on every bind. Null modules hide the row.
            initData(context, recyclerview, new IF2HomeAppAdapter(context, itemData.modules));
        } else {
            recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the modules row: a new horizontal LinearLayoutManager, then the adapter, then a
     * notify call to force a full redraw.
     */
    public void initData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter adapterNew) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapterNew);
        adapterNew.notifyDataSetChanged();
    }
}
