/*
 * Hosts three tabs (collected news, sent comments and received comments) as fragments in a
 * ViewPager linked to a material TabLayout. onCreate looks up the views and then builds the pager
 * before attaching the tabs, because setupWithViewPager reads its titles from the adapter. select
 * follows the current page through onPageSelected, and initTabLayout uses it to pick the starting
 * tab.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.information.R;
import com.synero.module.information.fragment.IFCollectFragment;
import com.synero.module.information.fragment.IFCommentMyFragment;
import com.synero.module.information.fragment.IFCommentRecieveFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资讯页面
 */
public class IFMyInformationActivity extends BaseWiseActivity {

	private ImageView iv_back;
	private TabLayout tabLayout;
	private ViewPager vPager;
	private TabFragmentPagerAdapter mTabPagerAdapter;
	private List<BaseFragment> fragmentsList = new ArrayList<>();

	private int select=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if_my_information_tab_activity);

		findView();
		initView();
	}

	private void findView() {
		// The back arrow delegates to viewBack.
		iv_back = (ImageView) findViewById(R.id.iv_back);iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewBack();
			}
		});
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		vPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initView() {
		initViewPager();
		initTabLayout();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Keeps one page on each side alive, so while the first tab is shown the third is not
		// kept.
		vPager.setOffscreenPageLimit(1);
		// Clearing first keeps the fragments matching tabTitles by position: collection, then sent
		// comments, then received comments.
		fragmentsList.clear();
		IFCollectFragment collectFragment = IFCollectFragment.newInstance();
		fragmentsList.add(collectFragment);
		IFCommentMyFragment commentFragment = IFCommentMyFragment.newInstance();
		fragmentsList.add(commentFragment);
		IFCommentRecieveFragment recieveFragment = IFCommentRecieveFragment.newInstance();
		fragmentsList.add(recieveFragment);

		mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		vPager.setAdapter(mTabPagerAdapter);
		vPager.setCurrentItem(0, false);
		vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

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
		try {
			// getTabAt returns null for an index that has no tab. The exception that follows is
			// caught and printed, so setup still completes.
			tabLayout.getTabAt(select).select();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static pager adapter over the shared fragment list. Its count comes from the three titles,
	 * so fragmentsList must hold at least three fragments.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private String tabTitles[] = new String[]{"收藏", "评论", "回复"};
		private List<BaseFragment> fragmentsList;

		public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
			// Only the visible fragment is resumed, and off-screen fragments stop at started.
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.fragmentsList = fragmentsList;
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
			// POSITION_NONE makes every page be rebuilt whenever notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
}
