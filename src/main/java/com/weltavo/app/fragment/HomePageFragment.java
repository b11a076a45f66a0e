/*
 * Builds the home tab. It sizes the title bar to sit below the status bar, links the weather,
 * QR-code and search entries to Dispatcher routes, and embeds IFMainFragment in the container.
 * onCreate runs the setup in a fixed order. The views are looked up first, then the title image is
 * set, then two async requests start whose callbacks write into those views. The ad response can
 * replace the search click handler and show a popup ad, and the weather response fills the
 * temperature and icon from the first entry returned.
 */
package com.weltavo.app.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.ad.utils.PopAdShowUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.statusbar.util.StatusBarUtil;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.WeatherModel;
import com.weltavo.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 首页主页面
 */
public class HomePageFragment extends BaseFragment {

    private ImageView iv_top_title, iv_qrcode, iv_logo, iv_weather_now_left;
    private TextView tv_search, tv_weather_now_left;
    private RelativeLayout rl_title_top;
    private LinearLayout ll_weather;

    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup goes through
        // getContentView().
        setContentView(R.layout.homepage_tab_fragment);
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // initView must come first, because the title, ad and weather steps all use fields that it
        // assigns.
        initView();
        initTopTitleView();
        getAdsAll();
        getWeather();
    }


    /**
     * 初始化主View
     */
    private void initView() {

        rl_title_top = getContentView().findViewById(R.id.rl_title_top);
        ViewGroup.LayoutParams layoutParams = rl_title_top.getLayoutParams();
        // The bar height is the status bar height plus 50dp converted to pixels, so the 50dp title
        // row starts just below the status bar.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity()) + DensityUtil.dip2px(getContext(), 50);
        rl_title_top.setLayoutParams(layoutParams);

        iv_logo = getContentView().findViewById(R.id.iv_logo);
        ImageUtil.getInstance().setGrayImageView(iv_logo);

        ll_weather = getContentView().findViewById(R.id.ll_weather);
        iv_weather_now_left = getContentView().findViewById(R.id.iv_weather_now_left);
        tv_weather_now_left = getContentView().findViewById(R.id.tv_weather_now_left);
        // Every listener here passes a route string to Dispatcher; the host part (weather, qrcode,
        // news) is a key registered in DispatchUtil.
        ll_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://weather/?act=index", getContext());
            }
        });
        iv_qrcode = getContentView().findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View play) {
                Dispatcher.dispatch("native://qrcode?act=index", getContext());

            }
        });

        ImageUtil.getInstance().setGrayImageView(iv_weather_now_left);

        iv_top_title = getContentView().findViewById(R.id.iv_top_title);
        tv_search = getContentView().findViewById(R.id.tv_search);
        // This is the default search route. getAdsAll may later replace this listener with one
        // that carries an ad's target and title.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://news/?act=search", getContext());
            }
        });


        //（默认）图文混合
        IFMainFragment fragment = IFMainFragment.newInstance();
        // The child fragment manager ties the embedded fragment's lifecycle to this fragment
        // rather than to the activity.
        FragmentManager mSupportFragmentManager = getChildFragmentManager();
        FragmentTransaction mTransaction = mSupportFragmentManager.beginTransaction();//开启一个事务
        mTransaction.add(R.id.container, fragment);
        // commit() is asynchronous, so the child fragment is attached on a later main-thread pass,
        // not before this method returns.
        mTransaction.commit();
    }

    /**
     * 初始化顶部标题
     */
    private void initTopTitleView() {
        // The top background image source comes from the main tab config and is loaded into
        // iv_top_title before the grey treatment is applied.
        ImageUtil.getInstance().displayImage(getActivity(), iv_top_title, ConfigDataUtil.getMainTabIndex().getIndex_top_bg());
        ImageUtil.getInstance().setGrayImageView(iv_top_title);
    }


    /**
     * 获取实时天气接口
     */
    private void getWeather() {
        // The weather id comes from the app config. On failure nothing happens, so the weather
        // area keeps whatever the layout shows.
        WeatherHttpService.getWeatherRestful(getContext(), AppCenter.INSTANCE.appConfig().getWeatherId(), new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> weatherModelList) {
                // An empty list leaves the views unchanged; when there are several entries only
                // the first is shown.
                if (weatherModelList.size() > 0) {
                    WeatherModel weather = weatherModelList.get(0);
                    initWeatherView(weather);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }


    /**
     * The temperature text is always set. The icon is found by name, so code "4" looks up the
     * drawable "weather_gray_4" in the app's package.
     */
    private void initWeatherView(final WeatherModel mobileWeather) {
        tv_weather_now_left.setText(mobileWeather.getNow().getTemperature());
        // An empty code skips the lookup and keeps the current icon.
        if (!TextUtils.isEmpty(mobileWeather.getNow().getCode())) {
            ApplicationInfo appInfo = PalauApplication.getContext().getApplicationInfo();
            String drawableName = "weather_gray_" + mobileWeather.getNow().getCode();
            int resID = PalauApplication.getContext().getResources().getIdentifier(drawableName, "drawable", appInfo.packageName);
            // getIdentifier returns 0 when no drawable has that name, so unknown codes keep the
            // existing image.
            if (resID > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_weather_now_left, resID);
            }
        }
    }


    /**
     * 获取搜索广告位和弹出框广告位
     */
    private void getAdsAll() {
        // This builds a comma-separated position list: "" becomes "1002", then "1002,1003", and
        // both positions are fetched in one request.
        String positionIds = "";
        positionIds = addAdBatchs(positionIds, "1002");
        positionIds = addAdBatchs(positionIds, "1003"); //弹出框广告位

        // The guard skips the network call if addAdBatchs added no ids.
        if (TextUtils.isEmpty(positionIds)) {
            return;
        }
        // The request runs on the io scheduler, and results are observed on the main thread,
        // because the handler changes a click listener and shows a popup.
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(positionIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> itemMetaData) {
                        List<AdCollection> ads = itemMetaData.getItems();
                        // If the response has no item list, nothing changes and the default search
                        // route stays.
                        if (ads == null) return;
                        for (int i = 0; i < ads.size(); i++) {
                            final AdCollection adCollection = ads.get(i);
                            // A position-1002 entry replaces the search listener only when it
                            // holds at least one ad, and only the first ad is used.
                            if (adCollection.position == 1002 && adCollection.ads != null && adCollection.ads.size() > 0) {
                                tv_search.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A tap that Util.isFastDoubleClick reports as a fast
                                        // repeat is dropped.
                                        if (Util.isFastDoubleClick()) return;
                                        // The route puts the first ad's dispatch value in url and
                                        // its title in q.
                                        Dispatcher.dispatch("native://news?act=search&url=" + adCollection.ads.get(0).dispatch + "&q=" + adCollection.ads.get(0).title, getContext());
                                    }
                                });
                            }
                            //广告弹出框广告位
                            if (adCollection.position == 1003) {
                                // Each entry with position 1003 is passed to the popup helper with
                                // the hosting activity.
                                PopAdShowUtils.showAdPopwindow(HomePageFragment.this.getActivity(), adCollection);
                            }

                        }
                    }
                });

    }

    /**
     * Appends addId to the list, adding a comma only when the list is not empty. Empty ids and "0"
     * are skipped, so ("1002", "0") returns "1002" unchanged.
     */
    private String addAdBatchs(String positionIds, String addId) {
        if (!TextUtils.isEmpty(addId) && !"0".equals(addId)) {
            if (positionIds.length() > 0) {
                positionIds += "," + addId;
            } else {
                positionIds += addId;
            }
        }
        return positionIds;
    }


}
