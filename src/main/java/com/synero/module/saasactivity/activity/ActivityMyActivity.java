/*
 * Shows the user's own activities in two swipeable tabs, backed by ActivityMyFragment pages
 * created with arguments 0 and 1. onCreate binds the views, fills the ViewPager through
 * TabFragmentPagerAdapter, and then links the TabLayout so the tabs take their titles from the
 * adapter. The page list is shared by reference between the activity and the adapter, and the
 * selected page index is tracked as the user swipes.
 */
package com.synero.module.saasactivity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.fragment.ActivityMyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的活动
 *
 */
public class ActivityMyActivity extends BaseWiseActivity {

    /**
     * The adapter reads this same list object, so its order defines the tab order and must line up
     * with the adapter's titles.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private TabFragmentPagerAdapter mTabPagerAdapter;

    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager vPager;
    /**
     * Index of the page currently shown, updated on every page change; it is still 0 when the tab
     * layout is first set up.
     */
    private int select = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        // findView must run before initView, because initView uses the views it assigns.
        findView();
        initView();
    }

    private void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewBack();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initView() {
        initViewPager();// viewpager+fragment
        // Must follow initViewPager: setupWithViewPager builds tabs from the adapter already
        // attached to the pager, so reversing the order would leave getTabAt(select) with no tab
        // to select.
        initTabLayout();
    }

    private void initViewPager() {
        // With a limit of 1 and only two pages, the neighbour of the current page stays created,
        // so both tabs stay alive.
        vPager.setOffscreenPageLimit(1);
        // Clearing first keeps a repeated call from adding the pages twice.
        fragmentsList.clear();

        // Argument 0 backs the first tab and argument 1 the second, matching the order of
        // tabTitles.
        ActivityMyFragment myFragment = ActivityMyFragment.newInstance(0);
        fragmentsList.add(myFragment);
        ActivityMyFragment collectionFragment = ActivityMyFragment.newInstance(1);
        fragmentsList.add(collectionFragment);

        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        });
    }

    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A static nested class keeps no reference to the enclosing activity; it sees only the list
     * passed in.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = {"我的活动", "活动收藏"};
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragmentsList) {
            // Only the visible page is resumed; the other attached page is held at STARTED until
            // it is swiped into view.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public int getCount() {
            // The count comes from the two titles, not from the list, so a list with fewer
            // fragments would make getItem throw IndexOutOfBoundsException.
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
            // Returning POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it requests the items again.
            return POSITION_NONE;
        }
    }
}
