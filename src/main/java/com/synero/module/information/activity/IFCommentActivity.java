/*
 * Shows two comment tabs, received and sent, as fragments in a ViewPager tied to an XTabLayout,
 * with a banner ad that the user can close. onCreate reads the stored city id, looks up the views,
 * and builds the pager and the tabs before it requests the ad. The ad request builds its batch
 * string with addAdBatchs. When a city id is stored, it sends that id with the batch, otherwise
 * the batch alone. Closing the ad stores a flag, so later visits skip the request.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.fragment.IFCommentMyFragment;
import com.synero.module.information.fragment.IFCommentRecieveFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的评论
 */
public class IFCommentActivity extends BaseWiseActivity {

	private ImageView iv_back;
	private XTabLayout tabLayout;
	private ViewPager vPager;
	private TabFragmentPagerAdapter mTabPagerAdapter;
	/**
	 * This list is handed to TabFragmentPagerAdapter, which returns its fragments by position.
	 */
	private List<BaseFragment> fragmentsList = new ArrayList<>();

	/**
	 * Index of the selected page. onPageSelected keeps it current, and initTabLayout selects the
	 * tab at that index.
	 */
	private int select=0;
	private RelativeLayout ad_layout;
	private ImageView iv_adv, iv_adv_xx;
	/**
	 * City id read from preferences. When it is empty, the ad request carries only the batch.
	 */
	private String city_client_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if_comment_tab_activity);

		// This must be read before getAdsAll, which chooses the request form from it.
		city_client_id = PreferenceUtil.getString(getContext(), "cityId");
		findView();
		initView();
		getAdsAll();
	}

	private void findView() {
		// The back arrow delegates to viewBack.
		iv_back = (ImageView) findViewById(R.id.iv_back);iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewBack();
			}
		});
		tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
		vPager = (ViewPager) findViewById(R.id.vPager);

		iv_adv = (ImageView) findViewById(R.id.iv_adv);
		iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
		ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);
	}

	private void initView() {
		// The pager needs its adapter before setupWithViewPager builds tabs from it, so the pager
		// is set up before the tabs.
		initViewPager();
		initTabLayout();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Keeps one page on each side of the current one alive, so with two tabs both fragments
		// stay in memory.
		vPager.setOffscreenPageLimit(1);
		// Clearing first keeps the list at exactly the two fragments the adapter expects, in tab
		// order: received, then sent.
		fragmentsList.clear();
		IFCommentRecieveFragment recieveFragment = IFCommentRecieveFragment.newInstance();
		fragmentsList.add(recieveFragment);
		IFCommentMyFragment myFragment = IFCommentMyFragment.newInstance();
		fragmentsList.add(myFragment);

		mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		vPager.setAdapter(mTabPagerAdapter);
		// Opens on the first tab without a scroll animation.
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
		// select is still 0 when this runs, so the first tab ends up selected.
		tabLayout.getTabAt(select).select();
	}

	/**
	 * 获取广告信息
	 */
	private void getAdsAll() {
		// The close listener is attached before the flag check. Closing hides the ad and stores
		// true under "news_comment_ad".
		iv_adv_xx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_layout.setVisibility(View.GONE);
				PreferenceUtil.putBoolean(getContext(), "news_comment_ad", true);
			}
		});
		boolean ad_switch = PreferenceUtil.getBoolean(getContext(), "news_comment_ad");
		if (ad_switch) {
			ad_layout.setVisibility(View.GONE);
		}else {
			// Adding this batch to an empty string yields the batch itself, so the empty check
			// below returns only for an empty or "0" batch.
			String batch = "1151";
			String client_batch = addAdBatchs("", batch);
			if (TextUtils.isEmpty(client_batch)) {
				return;
			}

			Observable<DataResult<MetaData<AdCollection>>> newsAdData;
			// Without a stored city the batch is sent on its own. Otherwise a parameter map
			// carries the batch along with the city id.
			if (TextUtils.isEmpty(city_client_id)) {
				newsAdData = HttpFactory.INSTANCE.getService(AdApi.class)
						.getNewsAdData(client_batch);
			} else {
				HashMap<String, String> paramsMap = new HashMap<>();
				paramsMap.put("batch", client_batch);
				paramsMap.put("client_id", city_client_id);
				// The same stored id is sent as both client_id and city_id.
				paramsMap.put("city_id", city_client_id);
				newsAdData = HttpFactory.INSTANCE.getService(AdApi.class)
						.getNewsAdData(paramsMap);
			}

			newsAdData.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
								@Override
								protected void onHandleSuccess(MetaData<AdCollection> mb) {
									// Responses with no items, or whose first collection has no
									// ads, are ignored. Only the first ad of the first collection
									// is shown.
									if (mb.getItems() == null) {
										return;
									}
									final List<AdCollection> adCollections = mb.getItems();
									if (!(adCollections.size() > 0
													&& adCollections.get(0).ads != null
													&& adCollections.get(0).ads.size() > 0)) {
										return;
									}

									List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
									if (images.size() > 0) {
										// The height is the screen width times height/width in
										// integer maths, for example 1080*250/1000 = 270. When
										// either dimension is zero, it falls back to one fifth of
										// the screen width.
										if (adCollections.get(0).width == 0 || adCollections.get(0).height == 0) {
											iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 1 / 5;
										} else {
											iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * adCollections.get(0).height / adCollections.get(0).width;
										}

										ImageUtil.getInstance().displayImage(getContext(), iv_adv, images.get(0).url, R.drawable.m_default_3b1);
									}

									iv_adv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, getContext());
										}
									});
									// The layout becomes visible even when the ad has no images.
									ad_layout.setVisibility(View.VISIBLE);
								}
							});
		}
	}

	/*往batchs字符串中添加batch*/
	private String addAdBatchs(String batchs, String batch) {
		// An empty or "0" batch is skipped, and batchs is returned unchanged. batchs must not be
		// null, since its length is read below.
		if (TextUtils.isEmpty(batch) || "0".equals(batch)) {
			return batchs;
		}

		// A comma is added only between entries: ("", "1151") gives "1151", and ("1151", "1152")
		// gives "1151,1152".
		if (batchs.length() > 0) {
			batchs += ",";
			batchs += batch;
		} else {
			batchs += batch;
		}

		return batchs;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pager adapter over the shared fragment list. The page count comes from the two titles, so
	 * fragmentsList must hold at least two fragments, in the same order as the titles.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private String tabTitles[] = new String[]{"收到的评论", "发出的评论"};
		private List<BaseFragment> fragmentsList;

		public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
			// With this behaviour only the visible fragment reaches the resumed state, and
			// off-screen fragments stay at started.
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
			// Returning POSITION_NONE makes the ViewPager treat every page as changed on
			// notifyDataSetChanged and rebuild them all.
			return POSITION_NONE;
		}
	}
}
