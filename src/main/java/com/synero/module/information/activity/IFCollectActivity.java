/*
 * Shows the collected news items as a paged, pull-to-refresh list, with a banner ad above it that
 * the user can close. onCreate sets the title, looks up the views, loads the ad, and then fetches
 * the first page through viewRefresh. Pulling down resets mPagination and reloads. Reaching the
 * last item calls viewLoadMore, which fetches the next page until mPagination reports the end.
 * Each response is wrapped into NewsAndCardBean rows and added to mPagination.list, and the
 * adapter is then redrawn. Tapping a row or the ad passes its dispatch value to Dispatcher.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的收藏
 */
public class IFCollectActivity extends BaseWiseActivity {

	private PullToRefreshRecycleView ptr_View;
	private RecyclerView mRecyclerView;
	private IFRecycleAdapter mAdapter;
	/**
	 * Holds the rows, the next page number and the end flag. The adapter is built with its list,
	 * and every fetch changes that list and then calls notifyDataSetChanged.
	 */
	private Pagination<NewsAndCardBean> mPagination = new Pagination<>();

	private RelativeLayout ad_layout;
	private ImageView iv_adv, iv_adv_xx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if_collect_activity);

		// A missing or empty "title" extra falls back to the default heading.
		String title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "我的收藏" : getIntent().getStringExtra("title");
		setTitleView(title);
		initView();
		// GetAd and the list callbacks use fields assigned in initView, so initView must run
		// before both calls.
		GetAd();
		viewRefresh();
	}

	private void initView() {
		ptr_View = (PullToRefreshRecycleView) findViewById(R.id.ptr_View);
		// This view is shown while the list has no rows.
		ptr_View.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
		mRecyclerView = ptr_View.getRefreshableView();
		initVerticalRecycleView(mRecyclerView);
		mAdapter = new IFRecycleAdapter(mPagination.list);
		mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
			@Override
			public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
				// Only rows that carry a newsBean are dispatched, so taps on other rows do
				// nothing.
				if (item != null && item.newsBean != null) {
					Dispatcher.dispatch(item.newsBean.dispatch, getContext());
				}
			}
		});

		mRecyclerView.setAdapter(mAdapter);
		ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				viewRefresh();
			}
		});
		ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				viewLoadMore();
			}
		});

		// These ad views are looked up here because GetAd uses them straight after initView.
		iv_adv = (ImageView) findViewById(R.id.iv_adv);
		iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
		ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);
	}

	private void GetAd() {
		// The close listener is attached before the flag is checked. Closing hides the layout and
		// stores true under "news_collect_ad", so later visits skip the ad request entirely.
		iv_adv_xx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_layout.setVisibility(View.GONE);
				PreferenceUtil.putBoolean(getContext(), "news_collect_ad", true);
			}
		});
		boolean ad_switch = PreferenceUtil.getBoolean(getContext(), "news_collect_ad");
		if (ad_switch) {
			ad_layout.setVisibility(View.GONE);
		} else {
			// A failed request is ignored, and the ad layout's visibility is left as it is.
			HttpService.getAds(TAG, "1152", new CallBack<List<AdCollection>>() {
				@Override
				public void onSuccess(final List<AdCollection> adCollections) {
					// Returns unless the first collection has at least one ad. Only that first ad
					// is ever shown.
					if (!(adCollections.size() > 0
									&& adCollections.get(0).ads != null
									&& adCollections.get(0).ads.size() > 0)) {
						return;
					}

					List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
					if (images.size() > 0) {
						// The height follows the collection's aspect ratio, scaled to the screen
						// width with integer maths: width 750 and height 200 on a 1080 px screen
						// give 1080*200/750 = 288. A zero dimension falls back to one fifth of the
						// screen width, which is 216 there.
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
					// The layout is made visible even when the ad has no images. In that case
					// iv_adv keeps whatever it showed before.
					ad_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(ErrorMsg error) {

				}
			});
		}
	}

	/**
	 * Loads one page of 20 items. The request sends mPagination.page, while the page argument only
	 * decides whether old rows are cleared, so callers pass mPagination.page to keep the two in
	 * step.
	 */
	private void getCollectList(final int page) {
		HttpFactory.INSTANCE.getService(InformationApi.class)
						.getNewsCollectionList(mPagination.page + "", 20 + "")
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {

							@Override
							protected void onHandleSuccess(MetaData<NewsInfoBean> data) {
								// Clearing happens inside the success handler, so on a refresh the
								// old rows stay on screen until the new page arrives.
								if (page == 1) {
									mPagination.list.clear();
								}

								// The end is marked once current_page reaches page_count (page 3
								// of 3, for example), and viewLoadMore then stops fetching. A
								// missing _meta leaves the end flag as it was.
								if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
									mPagination.end();
								}

								if (data.getItems() != null) {
									for (int i = 0; i < data.getItems().size(); i++) {
										NewsAndCardBean info = new NewsAndCardBean();
										// Each item from this response is wrapped with
										// newsOrcardOrAdType set to 1 before it is added.
										info.newsOrcardOrAdType = 1;
										info.newsBean = data.getItems().get(i);
										mPagination.add(info);
									}
								}

								mAdapter.notifyDataSetChanged();
								// The page counter advances only on success, so a page that failed
								// is requested again on the next load.
								mPagination.pageAdd();
								// Both indicators are stopped because this one handler serves both
								// refresh and load-more.
								ptr_View.onRefreshComplete();
								ptr_View.onLoadingMoreComplete();
							}

							@Override
							protected void onHandleError(ErrorMsg error) {
								super.onHandleError(error);
								ptr_View.onRefreshComplete();
								ptr_View.onLoadingMoreComplete();
								// After a failure with no rows, the adapter is given its own empty
								// layout.
								if (mPagination.list.size() <= 0) {
									mAdapter.setEmptyView(R.layout.common_empty);
								}
								mAdapter.notifyDataSetChanged();
							}

							@Override
							public void onComplete() {
								super.onComplete();
							}
						});
	}

	@Override
	public void viewRefresh() {
		// Resets the paging state and then requests the page it reports. The success handler
		// clears the old rows only when that value is 1.
		mPagination.reset();
		getCollectList(mPagination.page);
	}

	@Override
	public void viewLoadMore() {
		// Once the last page has been reached, load-more requests are dropped.
		if (mPagination.end) {
			return;
		}
		getCollectList(mPagination.page);
	}
}
