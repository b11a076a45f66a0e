/*
 * Builds the city service home screen as one list with fixed leading rows: index 0 is the ad
 * carousel, index 1 is the weather card, and any app header and custom service rows follow.
 * viewRefresh rebuilds the two placeholders and then fires three independent requests. The weather
 * and ad responses fill their placeholder in place by index, while the app info response appends
 * the remaining rows and ends the pull refresh. onResume and onPause bracket a visit, and onPause
 * dispatches a visit-log record built from the recorded times.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityRecycleAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.citycenter.bean.WeatherModel;
import com.synero.module.citycenter.http.CWeatherAESResult;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CCMainFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private CityRecycleAdapter mAdapter;
    /**
     * Backs CityRecycleAdapter; getAds and getWeather assume positions 0 and 1 hold the ad and
     * weather placeholders.
     */
    private Pagination<CityItem> mPagination = new Pagination<>();
    /**
     * Counts getIcon calls so that only the response to the latest call is applied.
     */
    private int mIconRequestId;

    /**
     * Stores title visibility, back visibility and title text under the keys that onCreate reads
     * back.
     */
    public static CCMainFragment newInstance(boolean isShowTitle, boolean isShowBack, String titile) {
        CCMainFragment fragment = new CCMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", isShowTitle);
        bundle.putBoolean("showBack", isShowBack);
        bundle.putString("title", titile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getArguments() != null) {
            // Missing keys fall back to showing the title and back image with the default title;
            // with no arguments at all, no title bar is set.
            boolean isShowTitle = getArguments().getBoolean("showTitle", true);
            boolean isShowBack = getArguments().getBoolean("showBack", true);
            String title = getArguments().getString("title", "城市服务");
            if (isShowTitle) {
                setTitleView(title).getLeftImage().setVisibility(isShowBack ? View.VISIBLE
                        : View.GONE);
            }
        }

        // initView must run first, since viewRefresh notifies the adapter it creates.
        initView();
        //网络加载
        viewRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records when the visit starts and the dispatch route for this screen, both of which
        // onPause reads back when logging.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time is recorded before the log is built, so the record carries this visit's in,
        // out and stay times along with the referring and current dispatch routes. The JSON is
        // URL-encoded into the detail parameter and handed to Dispatcher, and the current dispatch
        // is then removed.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        String dispatch =
                "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(
                        JSONUtils.toJson(new NativeStatVisitLogBean("" +unique_id,
                                "21100",
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() , "",
                                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                                "0",
                                "城市服务",
                                "", "", "", "", "")));

        Dispatcher.dispatch(dispatch);
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new CityRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    /**
     * 网络加载
     */
    @Override
    public void viewRefresh() {
        // Replaces the whole list with the two placeholders, ad at 0 and weather at 1, before any
        // request starts, because the responses write to those positions.
        mPagination.reset();
        mPagination.clear();

        CityItem ad = new CityItem();
        ad.type = "0";
        mPagination.add(ad);

        CityItem weather = new CityItem();
        weather.type = "1";
        mPagination.add(weather);

        mAdapter.notifyDataSetChanged();

        //广告轮播重新加载
        if (mPagination.list.size() > 0) {
            // Sets the ad row's adViewPageRefresh flag; the list always holds the two placeholders
            // at this point, so index 0 exists.
            mPagination.list.get(0).adViewPageRefresh = true;
        }

        // The three requests run independently and may finish in any order; only getIcon ends the
        // pull refresh indicator.
        getWeather();
        getAds();
        getIcon();
    }

    /**
     * Uses a plain Observer, so a result is accepted only with code 0. Its items field is an
     * encrypted string that is decrypted with AESUtils and parsed as a WeatherModel list. Only the
     * first model is stored, at position 1, and only that row is redrawn; a null or empty items
     * string leaves the placeholder unchanged.
     */
    private void getWeather() {
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getWeatherRestful("" + AppCenter.INSTANCE.appConfig().getWeatherId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<CWeatherAESResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<CWeatherAESResult> result) {
                        if (result != null && result.getCode() == 0) {
                            List<WeatherModel> items = new ArrayList<>();
                            if (result.getData() != null) {
                                if (!TextUtils.isEmpty(result.getData().getItems())) {
                                    items.addAll(JSONUtils.fromJson(AESUtils.decrypt(result.getData().getItems()),
                                            new TypeToken<List<WeatherModel>>() {
                                            }.getType()));
                                }
                            }
                            if (items.size() > 0) {
                                mPagination.list.get(1).homeWeatherBean = items.get(0);
                                mAdapter.notifyItemChanged(1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport error shows the no-internet overlay here, without checking
                        // connectivity.
                        showNoInternetNotice();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getAds() {
        // Asks for ads with the fixed argument "1301" and uses only the first collection returned.
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData("1301")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        if (data.getItems() == null) return;

                        if (data.getItems().size() > 0) {
                            AdCollection weatherAd = data.getItems().get(0);
                            if (weatherAd.ads != null && weatherAd.ads.size() > 0) {
                                // The display duration is raised to at least 3: a collection
                                // reporting 1 gets 3, and one reporting 5 keeps 5. The row is
                                // updated only when that collection has ads.
                                mPagination.list.get(0).duration = Math.max(weatherAd.getDuration(), 3);
                                mPagination.list.get(0).ads = weatherAd;
                                mAdapter.notifyItemChanged(0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    private void getIcon() {
        // Each call takes a new id. For example, two quick refreshes give ids 1 and 2, so when
        // response 1 arrives mIconRequestId is 2 and that response is dropped, which keeps its
        // header and service rows from being appended a second time.
        final int requestId = ++mIconRequestId;
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAppInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(AppListBean bean) {
                        if (bean == null || requestId != mIconRequestId) return;
                        CityItem headerItem = new CityItem();
                        headerItem.type = "2";
                        // Appends a header row holding the hot entries after the placeholders,
                        // then one type "3" row per custom service in server order.
                        headerItem.hot = bean.getHot();
                        mPagination.add(headerItem);

                        if (bean.getCustom() != null && bean.getCustom().getItems().size() > 0) {
                            for (CustomServiceBean cusBean : bean.getCustom().getItems()) {
                                CityItem item = new CityItem();
                                item.type = "3";
                                item.custom = cusBean;
                                mPagination.add(item);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        // This success path and the server-error handler below are what end the
                        // pull refresh started by the user.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Showing the overlay here is unconditional, unlike the connectivity check made on retry. The
     * reconnect button reruns viewRefresh and hides the overlay only when the device is online;
     * otherwise it leaves the overlay visible.
     */
    private void showNoInternetNotice() {
        final RelativeLayout rlNotInternet;
        rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
        rlNotInternet.setVisibility(View.VISIBLE);
        getContentView().findViewById(R.id.reConnectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected()) {
                    viewRefresh();
                    rlNotInternet.setVisibility(View.GONE);
                } else {
                    rlNotInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
