/*
 * Shows a swipeable help pager of full-screen images, one ImageView per entry in pics, built once
 * in onCreate and served by an inner adapter that adds and removes those same prebuilt views.
 * Tapping the last page calls viewBack. The dot and tag-based helpers move the pager or the
 * selected dot and keep currentIndex as the selected dot's position.
 */
package com.weltavo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.weltavo.app.R;

import java.util.ArrayList;

public class SettingHelpActivity extends BaseWiseActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager; // viewPager对象
    private ViewPagerAdapter vpAdapter; // viewPager适配器
    /**
     * The same list instance is handed to the adapter in initView and filled in initData, so the
     * adapter sees the pages without a copy.
     */
    private ArrayList<View> views; // viewPager滑动视图数组

    // 引导背景图
    private final int[] pics = { R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};

    private ImageView[] points; // 点点数组
    private int currentIndex; // 当前view位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help_activity);
        // initView must run first: initData fills views and sets vpAdapter on viewPager, both
        // created in initView.
        initView();
        initData();
    }

    private void initView() {
        views = new ArrayList<View>();
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(views);
    }

    private void initData() {
        // LayoutParams
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // One page per pics entry; with three entries the pages are 0 to 2, and only page 2 gets
        // the click listener.
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            if (pics.length-1 == i) {
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewBack();
                    }
                });
            }
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtil.getInstance().displayImage(this, iv, pics[i]);
            views.add(iv);
        }
        // The adapter is set after the list is filled, so the pager's first count already includes
        // every page.
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(this);
    }


    public class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views){
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            if (views != null){
                return views.size();
            }
            return 0;
        }

        /**
         * 判断是否由对象生成界面
         * */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, so identity is the test.
            return view == object;
        }

        /**
         * 使从ViewGroup中移除当前View
         * */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the page for the given position to the container and returns it.
         *
         * @param container The containing View in which the page will be shown.
         * @param position The page position to be instantiated.
         * @return The page view itself.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);

            // The returned view becomes the key that is later compared in isViewFromObject and
            // passed to destroyItem.
            return views.get(position);
        }
    }

    /**
     * 设置当前的引导页
     * */
    private void setCurView(int position) {
        // Valid positions are 0 to pics.length - 1; anything else is ignored.
        if (position < 0 || position >= pics.length) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * 这只当前引导小点的选中
     * */
    private void setCurDot(int positon) {
        // Example: with currentIndex 0 and positon 2, dot 2 is disabled to mark it selected, dot 0
        // is re-enabled and currentIndex becomes 2; the same position or one out of range is
        // ignored.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }

        points[positon].setEnabled(false);
        points[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    private void initPoint(){
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
    }

    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer page index, passed on to setCurView.
        setCurView((Integer) v.getTag());
    }

}
