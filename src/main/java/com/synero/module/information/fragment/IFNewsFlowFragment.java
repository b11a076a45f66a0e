/*
 * Shows a pull-to-refresh vertical list whose row 0 is a header placeholder (type 4) carrying ads
 * and app modules, followed by news rows (type 1), card rows (type 2) and a group-list row (type
 * 100). A refresh resets paging and fires four requests: ads, apps, groups and the first news
 * page. It zips them so that one combining function rewrites mPagination.list before the adapter
 * is notified. Load-more fetches only the next news page and appends it. The adapter, both loaders
 * and the refresh broadcast share mPagination.list and city_client_id, and every loader relies on
 * the header staying at index 0.
 */
package com.synero.module.information.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ClickUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.information.model.CardBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条：header + 资讯列表
 */

public class IFNewsFlowFragment extends BaseFragment {

    /**
     * Cast from the host in onCreate; used only to register and unregister the refresh receiver,
     * so onCreate must run before either.
     */
    private BaseWiseActivity mActivity;

    /**
     * Pull-to-refresh wrapper; its refresh and last-item callbacks drive viewRefresh and
     * viewLoadMore, and both loaders end its spinners.
     */
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;

    /**
     * Its list is the same object handed to the adapter, so every change here shows after a
     * notify. page is the next page to request, and end stops load-more.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();

    private IFRecycleAdapter mAdapter;

    /**
     * Filled from the groups response, and assigned by reference to each type-100 row, so clearing
     * and refilling it on a later refresh also changes rows already built.
     */
    public List<AppInfoBean> groupsData = new ArrayList<>();

    /**
     * Assigned only in onPause, from the first visible child. onResume restarts auto-scroll only
     * when an earlier pause found a pager with more than one page.
     */
    private AutoScrollViewPager viewPager;

    /**
     * Error layer with the reconnect button; the zipped refresh shows it on failure and hides it
     * on success.
     */
    private RelativeLayout rlError;

    public static IFNewsFlowFragment newInstance() {
        IFNewsFlowFragment fragment = new IFNewsFlowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        // Runs after construction, so it overwrites the "" initializer of the field declared
        // further down. Reading it before viewRefresh makes the first requests use the city
        // overloads when an id is stored.
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");

        // The header placeholder must be in the list before initView builds the adapter over it,
        // and initView must run before viewRefresh, which scrolls mRecyclerView.
        setContentView(R.layout.if_news_flow_fragment);
        mPagination.list.clear();
        NewsAndCardBean header = new NewsAndCardBean();
        header.newsOrcardOrAdType = 4;
        mPagination.list.add(header);
        initView();

        viewRefresh();
        gotoRegisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        cn.jzvd.Jzvd.goOnPlayOnResume();
        if(viewPager!=null){
            if(viewPager.getAdapter()!=null){
                // A single-page pager is left still; auto-scroll needs at least two pages.
                if(viewPager.getAdapter().getCount()>1){
                    viewPager.startAutoScroll();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cn.jzvd.Jzvd.goOnPlayOnPause();
        if (mRecyclerView != null) {
            // Child 0 is the first visible row, which is the header only when the list is scrolled
            // to the top. Otherwise viewPager is set to whatever that row holds under ato_vpg,
            // possibly null, and nothing is stopped.
            View child = mRecyclerView.getChildAt(0);
            if (child != null) {
                viewPager = (AutoScrollViewPager)child.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    private void initView() {
        //初始化RecycleView
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_View);
        mRecyclerView = ptr_View.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);
        rlError = (RelativeLayout) getContentView().findViewById(R.id.rlError);
        // Taps within 3000 ms of an accepted tap are ignored, so repeated taps start one retry
        // refresh, not several.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewRefresh();
            }
        });
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<com.synero.module.information.model.NewsAndCardBean> adapter, View view, com.synero.module.information.model.NewsAndCardBean item, int position) {
                // Rows without a newsBean ignore clicks. Only news rows set it in the shown code,
                // so card, header and group rows do nothing here.
                if(item!=null) {
                    if(item.newsBean!=null) {
                        // Logs the click with the adapter position and the item's id, title and
                        // dispatch target, JSON-encoded and URL-encoded into the query. The next
                        // line then opens the item's own dispatch target.
                        Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", position + "", item.newsBean.id + "", item.newsBean.title + "", item.newsBean.dispatch + ""))));
                        Dispatcher.dispatch(item.newsBean.dispatch, getContext());
                    }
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
        // Load-more is triggered whenever the last row becomes visible; viewLoadMore itself checks
        // the end flag.
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    protected void initVerticalRecycleView(RecyclerView mRecyclerView) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // In flow style 3 the rows are separated by a 12-unit light gray gap; in every other style
        // by a 1-unit divider.
        if (Constant.Style_Information_Flow == 3) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 12, ContextCompat.getColor(getContext(), R.color.StandardGray_f5)));
        } else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        }
    }

    @Override
    public void viewRefresh() {
        // Reset happens before the request so that mPagination.page is the first page when
        // getMegraData reads it. The scroll puts the header back in view.
        mPagination.reset();
        mRecyclerView.scrollToPosition(0);
        getMegraData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // After a response reports its last page, further last-item events send no requests until
        // a refresh resets the flag.
        if (!mPagination.end) {
            getNewsFlowList(mPagination.page);
        }
    }

    /**
     * page is only compared with 1 inside the combiner; the news request itself reads
     * mPagination.page, which is the same value at call time.
     */
    private void getMegraData(int page) {
        String batch = "";
        // Builds the comma list "1001,1005,10001,10002"; the combiner below matches these same
        // positions to header fields.
        batch = addAdBatchs(batch,"1001");
        batch = addAdBatchs(batch,"1005");
        batch = addAdBatchs(batch,"10001");
        batch = addAdBatchs(batch,"10002");

        Observable<DataResult<MetaData<AdCollection>>> adsData;
        // With no city id, the plain overload is used; otherwise the id is sent as both client_id
        // and city_id.
        if(TextUtils.isEmpty(city_client_id)){
            adsData = HttpFactory.INSTANCE.getService(AdApi.class)
                    .getAdsData(batch);
        }else{
            Map<String, String> options = new HashMap<>();
            options.put("batch", batch);
            options.put("client_id", city_client_id);
            options.put("city_id", city_client_id);
            adsData = HttpFactory.INSTANCE.getService(AdApi.class)
                    .getAdsData(options);
        }

        Observable<DataResult<MetaData<AppInfoBean>>> appBeanList;
        if(TextUtils.isEmpty(city_client_id)){
            appBeanList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getAppInfoData("10" );
        }else{
            appBeanList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getAppInfoData("10" ,""+city_client_id ,""+city_client_id);
        }

        Observable<DataResult<MetaData<NewsInfoBean>>> newsModelList;
        if(TextUtils.isEmpty(city_client_id)){
            newsModelList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" +Constant.Style_Information_Flow,
                            "" + mPagination.page, "40");
        }else{
            newsModelList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" +Constant.Style_Information_Flow,
                            "" + mPagination.page, "40" ,""+city_client_id ,""+city_client_id);
        }

        // Unlike the other three requests, the groups request ignores the city id.
        Observable<DataResult<MetaData<AppInfoBean>>> groupsList = HttpFactory.INSTANCE.getService(InformationApi.class)
                .getGroups("10015");

        // apply() runs on the main thread, since each source is observed there, and changes
        // mPagination.list there. The adapter is notified afterwards, in onNext().
        Observable.zip(adsData.observeOn(AndroidSchedulers.mainThread()), appBeanList.observeOn(AndroidSchedulers.mainThread()), groupsList.observeOn(AndroidSchedulers.mainThread()), newsModelList.observeOn(AndroidSchedulers.mainThread()), new Function4<DataResult<MetaData<AdCollection>>, DataResult<MetaData<AppInfoBean>> , DataResult<MetaData<AppInfoBean>> , DataResult<MetaData<NewsInfoBean>> , List<NewsAndCardBean>>() {
            @Override
            public List<NewsAndCardBean> apply(DataResult<MetaData<AdCollection>> result1 ,DataResult<MetaData<AppInfoBean>> result2 ,DataResult<MetaData<AppInfoBean>> result3 ,DataResult<MetaData<NewsInfoBean>> result4) {
                // A non-zero ad code leaves the header's ads exactly as the previous refresh left
                // them.
                if(result1.getCode()==0) {
                    if(result1.getData()!=null&&result1.getData().getItems()!=null) {
                        // Only the banner and top-app slots are cleared before the loop. The two
                        // marquee slots keep earlier values unless this response carries positions
                        // 10001 or 10002. If a position appears twice, the later entry wins.
                        mPagination.list.get(0).ads = null;
                        mPagination.list.get(0).adsTopApp = null;
                        for (int i = 0; i < result1.getData().getItems().size(); i++) {
                            AdCollection ad = result1.getData().getItems().get(i);
                            if (ad.position == 1001) {
                                mPagination.list.get(0).ads = ad;
                                mPagination.list.get(0).duration = ad.getDuration();
                            }
                            if(ad.position == 1005){
                                mPagination.list.get(0).adsTopApp = ad;
                            }
                            if(ad.position == 10001){
                                mPagination.list.get(0).adsMarquee1 = ad;
                            }
                            if(ad.position == 10002){
                                mPagination.list.get(0).adsMarquee2 = ad;
                            }
                        }
                    }else{
                        // A success without items clears all four header ad slots.
                        mPagination.list.get(0).ads = null;
                        mPagination.list.get(0).adsTopApp = null;
                        mPagination.list.get(0).adsMarquee1 = null;
                        mPagination.list.get(0).adsMarquee2 = null;
                    }
                }

                if (result2.getCode() == 0&&result2.getData()!=null) {
                    // In two-line mode the apps are split into pages of 10. For example, 23 apps
                    // give pages of 10, 10 and 3. Because k starts at 0, pageItemBean is created
                    // before its first use.
                    if( InformationConstant.App_Show_Lines == 2){
                        if((result2.getData().getItems())!=null&& result2.getData().getItems().size()>0){
                            List<AppInfoPageBean> appPageList = new ArrayList<>();
                            appPageList.clear();
                            AppInfoPageBean pageItemBean = null;
                            for (int k = 0; k < result2.getData().getItems().size(); k++) {
                                AppInfoBean value = result2.getData().getItems().get(k);
                                //每10个生成一个界面
                                if( (k%10) == 0){
                                    pageItemBean = new AppInfoPageBean();
                                    pageItemBean.list = new ArrayList<>();
                                    appPageList.add(pageItemBean);
                                }
                                pageItemBean.list.add(value);
                            }

                            // An existing page list is refilled in place rather than replaced, so
                            // any holder of that list reference sees the new pages.
                            if(mPagination.list.get(0).modulesPage!=null){
                                mPagination.list.get(0).modulesPage.clear();
                                mPagination.list.get(0).modulesPage.addAll(appPageList);
                            }else{
                                mPagination.list.get(0).modulesPage = appPageList;
                            }
                        }else{
                            if(mPagination.list.get(0).modulesPage!=null){
                                mPagination.list.get(0).modulesPage.clear();
                            }
                        }
                    }else {
                        // An empty or missing app list leaves the previous modules in place;
                        // modules are only ever replaced here.
                        if((result2.getData().getItems())!=null&& result2.getData().getItems().size()>0){
                            mPagination.list.get(0).modules = result2.getData().getItems();
                        }
                    }
                }

                // Groups are replaced only by a non-empty list; an empty or failed response keeps
                // the previous groups for the rows built below.
                if (result3.getCode() == 0&&result3.getData()!=null&&result3.getData().getItems()!=null&&result3.getData().getItems().size()>0) {
                    groupsData.clear();
                    groupsData.addAll(result3.getData().getItems());
                }

                if (result4.getCode() == 0&&result4.getData()!=null) {
                    MetaData<NewsInfoBean> data = result4.getData();
                    // On the first page every row except the header is removed, iterating
                    // backwards so indexes stay valid. The header at index 0 and its ads survive.
                    if (page == 1) {
                        for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                            mPagination.list.remove(i);
                        }
                    }

                    if (data.get_meta() != null) {
                        // Paging ends when the server's current page reaches the page count; for
                        // example, current_page 3 of page_count 3 sets end. A response without
                        // meta never ends paging.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                    }
                    if(data.getItems()!=null){
                        for (int j = 0; j < data.getItems().size(); j++) {
                            // An empty card_fixed marks a plain news row. Otherwise the card_*
                            // fields and items are copied into a CardBean and shown as a type-2
                            // card row.
                            if (TextUtils.isEmpty(data.getItems().get(j).card_fixed)) {
                                NewsAndCardBean item = new NewsAndCardBean();
                                item.newsOrcardOrAdType = 1;
                                item.newsBean = data.getItems().get(j);

                                mPagination.add(item);
                            } else {
                                NewsAndCardBean item = new NewsAndCardBean();
                                item.newsOrcardOrAdType = 2;
                                CardBean cardBean = new CardBean();
                                cardBean.setTitle(data.getItems().get(j).card_title);
                                cardBean.setSub_style(data.getItems().get(j).card_sub_style);
                                cardBean.setSub_type(data.getItems().get(j).card_sub_type);
                                cardBean.setTag(data.getItems().get(j).card_tag);
                                cardBean.setUrl(data.getItems().get(j).card_url);
                                cardBean.setType(data.getItems().get(j).card_type);
                                cardBean.setItems(data.getItems().get(j).items);
                                item.cardBean = cardBean;

                                mPagination.add(item);
                            }
                            //判断是否加载列表
                            if((j == 6) && (page == 1)&&(groupsData!=null&&!groupsData.isEmpty())) {
                                NewsAndCardBean model_list = new NewsAndCardBean();
                                model_list.newsOrcardOrAdType = 100;
                                model_list.groups = groupsData;
                                mPagination.add(model_list);
                            }
                        }

                        // A short first page gets the group-list row appended at the end instead.
                        // For example, 5 items give 5 rows followed by the group row.
                        if(data.getItems().size()<8){
                            if((groupsData!=null&&!groupsData.isEmpty())) {
                                if (page == 1) {
                                    NewsAndCardBean model_list = new NewsAndCardBean();
                                    model_list.newsOrcardOrAdType = 100;
                                    model_list.groups = groupsData;
                                    mPagination.add(model_list);
                                }
                            }
                        }
                    }else{
                        // A success with no items list still shows the group row alone under the
                        // header on the first page.
                        if (groupsData != null && (page == 1)&&(groupsData!=null&&!groupsData.isEmpty())) {
                            NewsAndCardBean model_list = new NewsAndCardBean();
                            model_list.newsOrcardOrAdType = 100;
                            model_list.groups = groupsData;
                            mPagination.add(model_list);
                        }
                    }
                    // The page advances only after a successful news response. A failed news code
                    // keeps the same page number for the next request.
                    mPagination.pageAdd();
                }
                // Returns the adapter's own list, which is already mutated; onNext only needs to
                // notify.
                return mPagination.list;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NewsAndCardBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<com.synero.module.information.model.NewsAndCardBean> newsAndCardBeans) {
                        LogUtils.i(TAG ,"onNext: " + newsAndCardBeans);
                        // Calls both completion methods because the same loader serves
                        // pull-to-refresh and a load that was started during a refresh.
                        mAdapter.notifyDataSetChanged();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        rlError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any of the four requests failing sends the zip here, and none of the
                        // combiner's changes are applied for that refresh.
                        rlError.setVisibility(View.VISIBLE);

                        showToast(throwable.getMessage());
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Loads one further news page with the same request shape as the refresh path. It adds no ads,
     * apps or group row.
     */
    private void getNewsFlowList(int page) {
        Observable<DataResult<MetaData<NewsInfoBean>>> newsModelList;
        if(TextUtils.isEmpty(city_client_id)){
            newsModelList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" +Constant.Style_Information_Flow,
                            "" + mPagination.page, "40");
        }else{
            newsModelList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" +Constant.Style_Information_Flow,
                            "" + mPagination.page, "40" ,""+city_client_id ,""+city_client_id);
        }

        newsModelList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> data) {
                        // Reached only if page is 1 here, which happens when a load-more runs
                        // before any refresh has advanced paging. It clears everything below the
                        // header, notifying after each removal.
                        if (page == 1) {
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // As in the refresh path, a response without a meta block never ends
                        // paging.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if(data.getItems()!=null) {
                            for (int j = 0; j < data.getItems().size(); j++) {
                                // Uses the same news/card split as the refresh combiner, so rows
                                // look the same whichever path loaded them.
                                if (TextUtils.isEmpty(data.getItems().get(j).card_fixed)) {
                                    NewsAndCardBean item = new NewsAndCardBean();
                                    item.newsOrcardOrAdType = 1;
                                    item.newsBean = data.getItems().get(j);

                                    mPagination.add(item);
                                } else {
                                    NewsAndCardBean item = new NewsAndCardBean();
                                    item.newsOrcardOrAdType = 2;
                                    CardBean cardBean = new CardBean();
                                    cardBean.setTitle(data.getItems().get(j).card_title);
                                    cardBean.setSub_style(data.getItems().get(j).card_sub_style);
                                    cardBean.setSub_type(data.getItems().get(j).card_sub_type);
                                    cardBean.setTag(data.getItems().get(j).card_tag);
                                    cardBean.setUrl(data.getItems().get(j).card_url);
                                    cardBean.setType(data.getItems().get(j).card_type);
                                    cardBean.setItems(data.getItems().get(j).items);
                                    item.cardBean = cardBean;

                                    mPagination.add(item);
                                }
                            }
                        }
                        // Notifies before advancing the page, and the page advances even when
                        // items were null.
                        mAdapter.notifyDataSetChanged();
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Appends str to a comma-separated list, skipping an empty str and "0". For example, "" and
     * "1001" give "1001"; adding "1005" then gives "1001,1005".
     */
    private String addAdBatchs(String batchs, String str) {
        if ((!TextUtils.isEmpty(str))&&!"0".equals(str)) {
            if (batchs.length() > 0) {
                batchs = batchs + ("," + str);
            } else {
                batchs = batchs + str;
            }
        }
        return batchs;
    }

    /**
     * Empty means no city; each request builder then picks its overload without city parameters.
     * The broadcast below can set it to null, which TextUtils.isEmpty also treats as empty.
     */
    private String city_client_id = "";

    /**
     * Registered on the host activity, so it outlives the view until onDestroy unregisters it;
     * calling this twice without unregistering would register the same receiver twice.
     */
    public void gotoRegisterReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh_all");
        mActivity.registerReceiver(mReceiver,intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the new city id from the "city_id" extra and refreshes everything, so ads,
            // apps and news all reload for that city.
            if("action_refresh_all".equals(intent.getAction())){
                city_client_id = intent.getStringExtra("city_id");
                viewRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same activity used for registration.
        if(mReceiver != null){
            mActivity.unregisterReceiver(mReceiver);
        }
    }
}
