/*
 * Live tab holding four pages in a ViewPager with a TabLayout. The pages are a web page at the
 * live list path, two LiveMainFragment instances built with 1 and 2, and a MasterMainListFragment.
 * The tabs are created from the adapter's fixed title array. The page listener records the current
 * index in select, and initTabLayout selects the tab at that index, which is 0 at creation.
 */
package com.weltavo.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.live.fragment.LiveMainFragment;
import com.synero.module.mastershow.fragment.MasterMainListFragment;
import com.weltavo.app.R;

import java.util.ArrayList;

/**
 * .直播首页
 */
public class MainTabLiveFragment extends BaseFragment {

    private TabLayout xTabLayout;
    private ViewPager viewPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Holds the index of the last page the listener reported; it stays 0 until the user changes
     * page.
     */
    private int select = 0;

    /**
     * The adapter uses this same list, so its order must match the adapter's tabTitles order.
     */
    private ArrayList<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();

    public static MainTabLiveFragment newInstance() {
        MainTabLiveFragment fragment = new MainTabLiveFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab_live_tab_fragment);
        initView();
    }

    /**
     * 初始化主View
     */
    private void initView() {
        xTabLayout = getContentView().findViewById(R.id.tabLayout);
        viewPager = getContentView().findViewById(R.id.vPager);
        // The pager must get its adapter before setupWithViewPager, which builds the tabs from
        // that adapter.
        initViewpager();
        initTabLayout();
    }


    /**
     * 初始化页面
     */
    private void initViewpager() {
        // Keeps one page on each side of the current one alive when it is off screen.
        viewPager.setOffscreenPageLimit(1);
        // Clearing first stops a second call from appending a duplicate set of four pages.
        fragmentsList.clear();
        String url = HostConstant.App_Host + "spa/live/list";
        WebFragment liveWebFragment = WebFragment.newInstance(url);
        fragmentsList.add(liveWebFragment);
        LiveMainFragment liveMainFragment1 = LiveMainFragment.newInstance(false, "", 1);
        fragmentsList.add(liveMainFragment1);
        LiveMainFragment liveMainFragment2 = LiveMainFragment.newInstance(false, "", 2);
        fragmentsList.add(liveMainFragment2);
        MasterMainListFragment masterMainListFragment = MasterMainListFragment.newInstance(false);
        fragmentsList.add(masterMainListFragment);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        mTabPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        viewPager.setAdapter(mTabPagerAdapter);
        // false jumps to the first page without a scroll animation.
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int select1) {
                select = select1;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化页签
     */
    private void initTabLayout() {
        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle.
        // getTabAt(select) is then within range, because select is 0 here.
        xTabLayout.setupWithViewPager(viewPager);
        //关联到vp 默认是第一个选中
        xTabLayout.getTabAt(select).select();
    }


    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragmentsList;
        /**
         * getCount returns this array's length, 4, and getItem indexes the fragment list with the
         * same positions, so the list needs at least four entries.
         */
        private String tabTitles[] = new String[]{"现场", "电视", "广播", "主播秀"};

        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
            // With this behavior only the visible page reaches RESUMED; the other loaded pages
            // stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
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
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and ask for the pages again.
            return PagerAdapter.POSITION_NONE;
        }

    }
}
