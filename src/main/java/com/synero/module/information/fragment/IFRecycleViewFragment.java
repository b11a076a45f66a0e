/*
 * Shows one news channel as a pull-to-refresh vertical list. The first row is a header that
 * carries up to four ads, news rows follow, and an optional fifth ad row sits among them. onCreate
 * reads the channel id and ad positions from the arguments, seeds the header row, wires the views
 * and calls viewRefresh, which starts the paged news request and the ad request together. Both
 * responses are applied on the main thread to the shared mPagination.list, which the adapter
 * renders directly, and each one edits that list and then notifies the adapter. Because either
 * response may finish first, the fifth ad can be parked in adPos5/adPos5_Index until news rows
 * exist to place it among.
 */
package com.synero.module.information.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

/**
 * 资讯列表
 */
public class IFRecycleViewFragment extends BaseFragment {
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;

    private BaseWiseActivity mActivity;
    private IFRecycleAdapter mAdapter;

    /**
     * Single backing list shared with the adapter: index 0 is always the header row, and every
     * later row is either news (type 1) or the fifth-position ad (type 3).
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private String mChannelid;
    private String mChannelName;
    private String mCanReply;
    /**
     * Ad position ids as strings; "" or "0" means the slot is unused (see addAdBatchs), and ad
     * responses are matched against them by their position value.
     */
    private String mAdpos, mAdpos2, mAdpos3, mAdpos4, mAdpos5, mAdpos6, mAdpos7, mAdpos8;
    /**
     * Fifth-position ad row waiting to be inserted; adPos5_Index is -1 when nothing is pending and
     * positive when getNewsList should insert adPos5 after it adds news rows.
     */
    NewsAndCardBean adPos5 = new NewsAndCardBean();
    int adPos5_Index = -1;

    // 列表头部的banner
    private AutoScrollViewPager viewPager;

    /**
     * Every value stored here is read back in onCreate under the same key, so a renamed key
     * silently falls back to that key's default.
     */
    public static IFRecycleViewFragment newInstance(CategoryBean category) {
        IFRecycleViewFragment instance = new IFRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelid", category.id);
        bundle.putString("title", category.title);
        bundle.putString("can_reply", category.can_reply);

        bundle.putString("ad_pos", category.ad_pos);
        bundle.putString("ad_pos2", category.ad_pos2);
        bundle.putString("ad_pos3", category.ad_pos3);
        bundle.putString("ad_pos4", category.ad_pos4);
        bundle.putString("ad_pos5", category.ad_pos5);
        bundle.putString("ad_pos6", category.ad_pos6);
        bundle.putString("ad_pos7", category.ad_pos7);
        bundle.putString("ad_pos8", category.ad_pos8);
        bundle.putString("is_district", category.is_district);

        instance.setArguments(bundle);
        return instance;
    }

    private String is_district;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a check; the fragment assumes it is hosted by a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();

        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            // Missing keys default to "" except can_reply, which defaults to "0".
            mCanReply = getArguments().getString("can_reply", "0");
            mAdpos = getArguments().getString("ad_pos", "");
            mAdpos2 = getArguments().getString("ad_pos2", "");
            mAdpos3 = getArguments().getString("ad_pos3", "");
            mAdpos4 = getArguments().getString("ad_pos4", "");
            mAdpos5 = getArguments().getString("ad_pos5", "");
            mAdpos6 = getArguments().getString("ad_pos6", "");
            mAdpos7 = getArguments().getString("ad_pos7", "");
            mAdpos8 = getArguments().getString("ad_pos8", "");
            is_district = getArguments().getString("is_district", "");
        }

        setContentView(R.layout.if_recycleview_fragment);

        // 列表首项为头部，承载顶部广告
        NewsAndCardBean newsAndCardBean = new NewsAndCardBean();

        // Type 3 marks both this header and the fifth-ad row, which is why every search for an ad
        // row starts at index 1 and skips the header.
        newsAndCardBean.newsOrcardOrAdType = 3;
        newsAndCardBean.show_district = is_district;
        // The header must be at index 0 before the adapter is built in initView and before any ad
        // response arrives, because getAdsAll writes ads..ads4 into list.get(0).
        mPagination.list.clear();
        mPagination.list.add(newsAndCardBean);

        initView();
        // Runs last, after the adapter and listeners exist, so both responses have a list and
        // adapter to update.
        viewRefresh();
    }

    private RelativeLayout rlError;

    private void initView() {
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.refreshRecycleView);
        mRecyclerView = ptr_View.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        rlError = (RelativeLayout) getContentView().findViewById(R.id.rlError);
        // Clicks on the reconnect button that come within 3000 ms of the last accepted click are
        // dropped, so repeated taps do not start duplicate refreshes.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewRefresh();
            }
        });

        mAdapter = new IFRecycleAdapter(mPagination.list);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
                // Header and ad rows have no newsBean, so clicks on them do nothing.
                if (item == null || item.newsBean == null) {
                    return;
                }
                String dispatch = item.newsBean.dispatch;

                Uri uri = Uri.parse(dispatch);

                String scheme = uri.getScheme();
                String host = uri.getAuthority();
                if ("native".equals(scheme)) {
                    if ("news".equals(host)) {
                        if ("index".equals(Uri.parse(dispatch).getQueryParameter("act"))) {
                            String param = Uri.parse(dispatch).getQueryParameter("channel");
                            if (!TextUtils.isEmpty(param)) {
                                Intent intent = new Intent();
                                intent.setAction("ACTION_CHANGE_CHANNEL" + IFBroadcastTagUtil.getInstance().getFromTag());
                                intent.putExtra("channel", param);
                                getActivity().sendBroadcast(intent);
                            }
                        } else {
                            Dispatcher.dispatch(dispatch, getContext());
                        }
                    } else {
                        Dispatcher.dispatch(dispatch, getContext());
                    }
                } else {
                    Dispatcher.dispatch(dispatch, getContext());
                }
                // After any handled click, a stat event is dispatched carrying the row position
                // and the news id, title and dispatch, serialized to JSON and URL-encoded into the
                // detail parameter.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&" + "detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41400", "111", position + "", item.newsBean.id + "", item.newsBean.title + "", item.newsBean.dispatch + ""))));


            }
        });

        // 设置适配器
        mRecyclerView.setAdapter(mAdapter);


        // 下拉刷新
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // 上拉加载更多
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    protected void initVerticalRecycleView(RecyclerView mRecyclerView) {

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayout);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // The information-flow style decides the divider: argument 20 with gray f5 for style 3,
        // otherwise 1 with gray ee.
        if (Constant.Style_Information_Flow == 3) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), linearLayout.getOrientation(), 20, ContextCompat.getColor(getContext(), R.color.StandardGray_f5)));
        } else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), linearLayout.getOrientation(), 1,
                    ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        }

    }

    /**
     * The request always uses mPagination.page with a page size of 20; the page argument only
     * decides whether this is a first-page reload that clears the old rows.
     */
    private void getNewsList(final int page) {
        InformationApi service = HttpFactory.INSTANCE.getService(InformationApi.class);
        Observable<com.synero.module.framework.bean.DataResult<MetaData<NewsInfoBean>>> observable = service.getNewsListData(mChannelid, mPagination.page + "", "20");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> data) {
                        rlError.setVisibility(View.GONE);
                        // Walks from the end down to index 1, removing every row below the header.
                        // If an ad row is found, it is kept in adPos5 with its index, and because
                        // the loop runs backwards the index left behind is that of the topmost ad
                        // row. This keeps the ad from being lost on refresh.
                        if (page == 1) {
                            // 清空头部以外的项，保留已加载的广告项以便重新插入
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                if (mPagination.list.get(i).newsOrcardOrAdType == 3) {
                                    adPos5 = mPagination.list.get(i);
                                    adPos5_Index = i;
                                }
                                mPagination.list.remove(i);
                            }
                            // The header only shows its search part once a first page has loaded.
                            mPagination.list.get(0).show_search = true;
                        }

                        // When the current page reaches page_count, end() is called, and
                        // viewLoadMore stops requesting while mPagination.end is true.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();

                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = data.getItems().get(i);

                                mPagination.add(newsAndCardBean);

                            }

                            // A pending ad goes to index 6 (the header plus five news rows above
                            // it) when the list is long enough, otherwise to the end. Example: a
                            // first page of 20 news gives 21 rows, so the ad lands at index 6. A
                            // page of 3 gives 4 rows, so it lands at index 4. Setting the index to
                            // -1 stops it from being inserted twice.
                            if (mPagination.list.size() >= 7) {
                                if (adPos5_Index > 0) {
                                    mPagination.list.add(6, adPos5);
                                    adPos5_Index = -1;
                                }
                            } else {
                                if (adPos5_Index > 0) {
                                    mPagination.list.add(adPos5);
                                    adPos5_Index = -1;
                                }
                            }
                        }
                        // The whole list has just been rebuilt, so a full notify is used rather
                        // than ranged ones, and only then does the page counter advance.
                        mAdapter.notifyDataSetChanged();
                        mPagination.pageAdd();

                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();

                        if (page == 1 && mRecyclerView != null) {
                            // After a first-page load, the list is scrolled down by 40 dp, so the
                            // top 40 dp of the header row starts off screen.
                            mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), 40));
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        rlError.setVisibility(View.VISIBLE);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // Only the header row is left, so the adapter's empty layout is shown
                        // beneath the error view.
                        if (mPagination.list.size() <= 1) {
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

    /**
     * 重新获取数据
     */
    @Override
    public void viewRefresh() {
        // Resets paging and reloads both data sources. Each call starts a new ad request even
        // while an earlier one is still running.
        mPagination.reset();
        getNewsList(mPagination.page);
        getAdsAll();
    }

    /**
     * 加载更多数据
     */
    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getNewsList(mPagination.page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewPager is only assigned in onPause, so this does nothing before the first pause.
        // Scrolling restarts only when the banner has more than one page.
        if (viewPager != null) {
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView != null) {
            // Child 0 is whatever row is at the top of the screen, so the banner is found only
            // when the header row is on screen; otherwise viewPager stays null or keeps its
            // earlier value.
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                viewPager = (AutoScrollViewPager) view.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Appends adPos to a comma-separated batch, skipping empty and "0" positions. Example: "11",
     * "0", "13" in turn give "11,13".
     */
    private String addAdBatchs(String batch, String adPos) {
        if (!TextUtils.isEmpty(adPos) && !"0".equals(adPos)) {
            if (batch.length() > 0) {
                batch += "," + adPos;
            } else {
                batch += adPos;
            }
        }
        return batch;
    }

    //获取广告
    private void getAdsAll() {

        String adBatch = "";
        adBatch = addAdBatchs(adBatch, mAdpos);
        adBatch = addAdBatchs(adBatch, mAdpos2);
        adBatch = addAdBatchs(adBatch, mAdpos3);
        adBatch = addAdBatchs(adBatch, mAdpos4);
        adBatch = addAdBatchs(adBatch, mAdpos5);

        // Only ad_pos through ad_pos5 go into the batch; when none of them is usable, no ad
        // request is made.
        if (TextUtils.isEmpty(adBatch))
            return;
        AdApi adApi = HttpFactory.INSTANCE.getService(AdApi.class);
        Observable<com.synero.module.framework.bean.DataResult<MetaData<AdCollection>>> observable = adApi.getNewsAdData(adBatch);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> metaData) {
                        if (metaData.getItems() == null) {
                            return;
                        }
                        for (int i = 0; i < metaData.getItems().size(); i++) {
                            AdCollection ad = metaData.getItems().get(i);
                            // Each ad is matched against the slots in order and fills the first
                            // slot whose position string equals ad.position. Slots 1 to 4 are
                            // fields on the header row, and slot 5 becomes its own list row.
                            if (mAdpos.equals(ad.position + "")) {
                                mPagination.list.get(0).ads = ad;
                            } else if (mAdpos2.equals(ad.position + "")) {
                                mPagination.list.get(0).ads2 = ad;
                            } else if (mAdpos3.equals(ad.position + "")) {
                                mPagination.list.get(0).ads3 = ad;
                            } else if (mAdpos4.equals(ad.position + "")) {
                                mPagination.list.get(0).ads4 = ad;
                            } else if (mAdpos5.equals(ad.position + "")) {


                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                newsAndCardBean.newsOrcardOrAdType = 3;
                                newsAndCardBean.ads5 = ad;

                                // An ad row already in the list (below the header) is replaced
                                // in place. Otherwise, if the news list already has at least 7
                                // rows the ad goes straight to index 6. Otherwise it is parked in
                                // adPos5 with a positive index, and getNewsList inserts it once
                                // the news arrives, since the two requests can finish in either
                                // order.
                                int oldAdIndex = -1;
                                for (int j = mPagination.list.size() - 1; j >= 1; j--) {
                                    if (mPagination.list.get(j).newsOrcardOrAdType == 3) {
                                        oldAdIndex = j;
                                        break;
                                    }
                                }
                                if (oldAdIndex > 0) {
                                    mPagination.list.set(oldAdIndex, newsAndCardBean);
                                } else if (mPagination.list.size() >= 7) {
                                    mPagination.list.add(6, newsAndCardBean);
                                } else {
                                    adPos5 = newsAndCardBean;
                                    adPos5_Index = mPagination.list.size();
                                }
                            }
                        }
                        // The header is always refreshed; the fifth-ad row is then looked up where
                        // it would sit, either index 6 in a long list or the last row in a short
                        // one, and refreshed if it is an ad.
                        mAdapter.notifyItemChanged(0);
                        if (mPagination.list.size() >= 7) {
                            if (mPagination.list.get(6).newsOrcardOrAdType == 3)
                                mAdapter.notifyItemChanged(6);
                        } else {
                            int size = mPagination.list.size();
                            // Only the header is present, and any fifth ad is parked, so there is
                            // no row to refresh.
                            if (size <= 1)
                                return;
                            if (mPagination.list.get(size - 1).newsOrcardOrAdType == 3)
                                mAdapter.notifyItemChanged(size - 1);
                        }
                    }
                });
    }
}
