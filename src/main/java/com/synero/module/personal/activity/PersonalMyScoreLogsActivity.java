/*
 * Shows the credit log in three tabbed pages inside a ViewPager linked to a TabLayout, with one
 * PersonalScoreLogsFragment each for the "all", "plus" and "minus" entries. The title's right
 * action opens a city-specific credit rule page through Dispatcher. The page listener records the
 * current page index in select, and initTabLayout uses it to pick the initial tab.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.fragment.PersonalScoreLogsFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalMyScoreLogsActivity extends BaseWiseActivity {

    private TabLayout tabLayout;
    private ViewPager vPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;

    private List<BaseFragment> fragmentsList = new ArrayList<>();
    /**
     * Index of the selected page, updated by MyOnPageChangeListener; it starts at 0, so the first
     * tab is selected when the screen opens.
     */
    private int select = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_score_logs_activity);

        CommonTitle title = setTitleView(PersonalConstant.CreditName + "明细");
        title.setRightText("规则");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle titleView, View clickView) {
                viewBack();
            }

            @Override
            public void onRight2Clicked(CommonTitle titleView, View clickView) {

            }

            @Override
            public void onRightClicked(CommonTitle titleView, View clickView) {
                // 积分规则
                Dispatcher.dispatch(PersonalHostConstant.Personal_Host + "cache/" + AppCenter.INSTANCE.appConfig().getCityId() + "/credit-rule.html", getContext());
            }
        });

        findView();
        initView();
    }

    private void findView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initView() {
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Keeps one page on each side of the current one alive; with three pages, standing on the
        // middle page keeps both others loaded.
        vPager.setOffscreenPageLimit(1);

        // Cleared first so the list holds exactly three fragments, in the same order as the
        // adapter's tab titles.
        fragmentsList.clear();
        PersonalScoreLogsFragment fragment_1 = PersonalScoreLogsFragment.newInstance("all");
        fragmentsList.add(fragment_1);
        PersonalScoreLogsFragment fragment_2 = PersonalScoreLogsFragment.newInstance("plus");
        fragmentsList.add(fragment_2);
        PersonalScoreLogsFragment fragment_3 = PersonalScoreLogsFragment.newInstance("minus");
        fragmentsList.add(fragment_3);

        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);

        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTabLayout() {
        // Builds the tabs from the adapter's getPageTitle and keeps tab and page selection in
        // step; it has to run after the adapter is set, and getTabAt(select) relies on the tabs it
        // creates.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is embedded in a parent activity, key presses are handed to the
        // parent instead.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles = {"全部", "获得", "使用"};
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            // Only the visible fragment is moved to the resumed state; its neighbours stay
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = list;
        }

        @Override
        public int getCount() {
            // The count comes from the titles array, so fragmentsList must hold at least three
            // entries or getItem fails on the missing index.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged makes the ViewPager drop and
            // re-attach all pages instead of keeping them.
            return POSITION_NONE;
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            select = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
