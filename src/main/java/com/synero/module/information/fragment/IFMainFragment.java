/*
 * Shows a tabbed news home page for one category id (pid), optionally scoped to a city id. It
 * fetches that category's channels from InformationApi and merges them with the copies cached in
 * preferences under keys suffixed by pid. It then builds one child fragment per channel in a
 * ViewPager that is bound to a TabLayout. channelList (the tabs), orderchannelList (extra channels
 * offered in the editor), districtDragList, select and areaposion are shared by every step. Each
 * rebuild runs handleData or getLocalCategoryBeanList first, then initCategoryBeanList,
 * initViewPager and initTabLayout, in that order. Category editing and district choice return
 * through onActivityResult, and other screens trigger actions through broadcasts.
 */
package com.synero.module.information.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ClickUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.information.R;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :首页资讯列表
 * 分类
 */
public class IFMainFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult compares against to tell the district picker's result
     * from the channel editor's result.
     */
    public static int CHANGE_AREA_CODE = 1001;
    public static int CHANGE_CHANNEL_CODE = 1002;
    /**
     * Static, so every instance shares it and the last onCreateView overwrites it. The broadcast
     * actions for area pop-up and channel change are suffixed with it, so only receivers
     * registered with the current tag react.
     */
    public static String fromTag = "";

    /**
     * Category id sent to the API and appended to every preference key used here. onCreate
     * replaces it with the "pid" argument, or with ConfigDataUtil.getCategoryPid() when the
     * argument is absent.
     */
    private String pid = "1";

    private TabLayout tabLayout;
    private ImageView iv_more_channel;
    private ViewPager vPager;
    private BaseWiseActivity mActivity;
    private LinearLayout top_layout;

    /**
     * Every shown path sets this to false before initTabLayout reads it, and initTabLayout selects
     * a tab only while it is false.
     */
    private boolean ischangeto = false;
    /**
     * Id of the channel to open first, from the "channel" argument. initCategoryBeanList turns it
     * into the index held in select.
     */
    private String selectCategoryBeanId;
    /**
     * These defaults apply only without arguments. Every factory sets a Bundle, and onCreate then
     * defaults needBack and needTitle to false, so only the six-argument factory can turn them on.
     */
    private boolean needHome = true;
    private boolean needBack = true;
    private boolean needTitle = true;
    private String titleString = "";
    private CommonTitle commonTitle;
    private RelativeLayout rlError;
    /**
     * Index in channelList of the district channel (is_district "1"), used to swap in a chosen
     * district and to reselect its tab.
     */
    private int areaposion = 0;
    /**
     * Tab index to select on the next initTabLayout. The page listener updates it on every swipe
     * so that rebuilds return to the same tab.
     */
    private int select = 0;

    /**
     * Synthetic channel that handleData, the error path and the editor result put first in
     * channelList whenever needHome is true.
     */
    private CategoryBean homeCategoryBean = new CategoryBean("-1", "推荐", "1", "99", "0");

    /**
     * Kept index-aligned with channelList: initViewPager adds exactly one fragment per channel,
     * including a blank one for unknown types.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    /**
     * channelList holds the channels shown as tabs. orderchannelList holds the rest, which are
     * only passed to the channel editor.
     */
    private ArrayList<CategoryBean> channelList = new ArrayList<>();
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<>();

    private ArrayList<CategoryBean> LRecommendCList = new ArrayList<>();//本地推荐栏目
    private ArrayList<CategoryBean> LSubscribeCList = new ArrayList<>();//本地已订阅栏目
    private ArrayList<CategoryBean> LAppendCList = new ArrayList<>();//本地附加栏目

    private ArrayList<CategoryBean> NRecommendCList = new ArrayList<>();//最新的推荐栏目
    private ArrayList<CategoryBean> NSubscribeCList = new ArrayList<>();//最新的默认已订阅栏目
    private ArrayList<CategoryBean> NAppendCList = new ArrayList<>();//最新的附加栏目

    /**
     * Children of every district category in the latest response. The area picker receives this
     * list, and a cached district choice is applied only if this list still contains it.
     */
    private ArrayList<CategoryBean> districtDragList = new ArrayList<>();
    /**
     * Initial value comes from the "cityId" preference, and the refresh broadcast replaces it.
     * When it is empty, the category request is sent with pid alone.
     */
    private String city_client_id = "";

    /**
     * Empty arguments make onCreate use the configured pid, show the home channel, and hide the
     * title bar and back icon.
     */
    public static IFMainFragment newInstance() {
        IFMainFragment fragment = new IFMainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static IFMainFragment newInstance(String pid) {
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param pid
     * @param needHome  是否显示无二级模块 头部
     * @param needTitle 是否需要title
     * @param needBack  是否需要返回键
     * @return
     */
    public static IFMainFragment newInstance(String pid, boolean needHome, boolean needTitle, boolean needBack, String title, String channel) {
        // The channel argument is a category id, not an index; its tab is selected after the first
        // load.
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putBoolean("needHome", needHome);
        bundle.putBoolean("needTitle", needTitle);
        bundle.putBoolean("needBack", needBack);
        bundle.putString("title", title);
        bundle.putString("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        // Must run before initView, which finds every view through getContentView().
        setContentView(R.layout.if_main_fragment);
        if (getArguments() != null) {
            // Bundle.getString with a default falls back to the config pid when the key is missing
            // or holds null.
            pid = getArguments().getString("pid", ConfigDataUtil.getCategoryPid());
            selectCategoryBeanId = getArguments().getString("channel");
            needHome = getArguments().getBoolean("needHome", true);
            needBack = getArguments().getBoolean("needBack", false);
            needTitle = getArguments().getBoolean("needTitle", false);
            titleString = getArguments().getString("title", "");
        }
        // Read before viewRefresh so the very first request already carries the saved city.
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        // The request started by viewRefresh calls back into commonTitle, rlError, tabLayout and
        // vPager, so both init methods must run before it.
        initTitleView();
        initView();
        viewRefresh();
    }

    private void initTitleView() {
        // Created even when needTitle is false, because the success callback and setOneViewPager
        // still read and write its text.
        commonTitle = new CommonTitle(getContext());
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View v) {

            }
        });
        commonTitle.setTitleText(titleString);
        // The title bar is attached only when needTitle is true, and the back icon then follows
        // needBack.
        if (needTitle) {
            setTitleView(commonTitle);
            if (needBack) {
                commonTitle.getLeftImage().setVisibility(View.VISIBLE);
            } else {
                commonTitle.getLeftImage().setVisibility(View.GONE);
            }
        }
    }


    private void initView() {
        top_layout = (LinearLayout) getContentView().findViewById(R.id.top_layout);
        tabLayout = (TabLayout) getContentView().findViewById(R.id.tabLayout);
        // In gray mode the indicator and both tab text states use one gray, so the selected tab is
        // not distinguished by color.
        if (Constant.show_Image_Gray) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF989898"));
            tabLayout.setTabTextColors(Color.parseColor("#FF989898"),Color.parseColor("#FF989898"));
        }
        iv_more_channel = (ImageView) getContentView().findViewById(R.id.iv_more_channel);
        ImageUtil.getInstance().setGrayImageView(iv_more_channel);
        vPager = (ViewPager) getContentView().findViewById(R.id.vPager);
        // Sends the current tabs, the extra channels and pid to the editor. onActivityResult
        // handles its reply under CHANGE_CHANNEL_CODE.
        iv_more_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到栏目编辑页面
                Intent intent = new Intent(getContext(),IFChangeCategoryActivity.class);
                intent.putExtra("channelList",channelList);
                intent.putExtra("orderchannelList",orderchannelList);
                intent.putExtra("pid",pid);
                startActivityForResult(intent,IFMainFragment.CHANGE_CHANNEL_CODE);
            }
        });
        rlError = (RelativeLayout) getContentView().findViewById(R.id.rlError);
        View reConnectButton = getContentView().findViewById(R.id.reConnectButton);
        // Debounced for 3000 ms, so repeated taps within three seconds start only one reload.
        ClickUtils.applySingleDebouncing(reConnectButton, 3000L, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewRefresh();
            }
        });
    }

    /**
     * Called by handleData only when the response has exactly one category. Without needHome the
     * tab bar is hidden, and that category's title is used only if the title is still empty. An
     * argument title or a response title set earlier therefore wins.
     */
    private void setOneViewPager(String title){
            if (needHome){
                top_layout.setVisibility(View.VISIBLE);
            }else{
                top_layout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(commonTitle.getTitleView().getText().toString())){
                    commonTitle.setTitleText(title);
                 }
            }
    }


    /**
     * 请求栏目数据
     */
    public void getCategoryBeanList() {

        Observable<com.synero.module.framework.bean.DataResult<CategoryListBean>> observable = null;

        // Two request forms: pid alone when no city is known, otherwise pid with the city id
        // passed in two parameters.
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData(pid + "");
        } else {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData(pid + "", city_client_id + "", city_client_id + "");
        }
        // The network call runs on the io scheduler and results are delivered on the main thread,
        // since every callback touches views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CategoryListBean result) {
                        // A non-empty title from the response overrides the title given as an
                        // argument.
                        if (!TextUtils.isEmpty(result.getTitle())){
                            commonTitle.setTitleText(result.getTitle());
                        }
                        // The order matters: handleData fills the lists, initCategoryBeanList
                        // fixes select and the district slot, initViewPager needs the final
                        // channelList, and initTabLayout needs the adapter it set.
                        handleData(result.getItems());
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                        rlError.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        channelList.clear();
                        if (needHome) {
                            channelList.add(homeCategoryBean);
                        }
                        getLocalCategoryBeanList();
                        if (channelList != null && !channelList.isEmpty()) {
                            initCategoryBeanList();
                            initViewPager();
                            initTabLayout();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the retry layout; only a successful load hides it again.
                        rlError.setVisibility(View.VISIBLE );
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Rebuilds the tab list and the extra list from a fresh response. Every working list is
     * cleared first, so nothing from an earlier load survives.
     */
    private void handleData(List<CategoryBean> items) {
        // Removes the pager's old page views before the lists they came from are replaced.
        if(vPager!=null){
            vPager.removeAllViews();
            vPager.removeAllViewsInLayout();
        }
        channelList.clear();
        if (needHome) {
            channelList.add(homeCategoryBean);
        }
        orderchannelList.clear();

        NRecommendCList.clear();//最新的推荐栏目
        NSubscribeCList.clear();//最新的默认已订阅栏目
        NAppendCList.clear();//最新的附加栏目

        LRecommendCList.clear();//本地推荐栏目
        LSubscribeCList.clear();//本地已订阅栏目
        LAppendCList.clear();//本地附加栏目
        districtDragList.clear();

        if (items != null) {
            // A lone category is forced to subscribed, so it becomes a tab instead of landing in
            // the extra list, unless tj already marks it recommended.
            if (items.size()==1){
                setOneViewPager(items.get(0).getTitle());
                items.get(0).is_subscribe="1";
            }
            for (int i = 0; i < items.size(); i++) {
                // tj "1" takes precedence over is_subscribe. A category with both flags set goes
                // only to the recommended list.
                if ("1".equals(items.get(i).tj)) {//默认为推荐栏目
                    NRecommendCList.add(items.get(i));
                } else if ("1".equals(items.get(i).is_subscribe)) {
                    NSubscribeCList.add(items.get(i));
                } else {
                    NAppendCList.add(items.get(i));
                }
                // District children are collected separately, whatever list their parent category
                // falls into.
                if ("1".equals(items.get(i).is_district)){
                    districtDragList.addAll(items.get(i).district_child);
                    Log.e("区市（区县） 列表size: ",""+districtDragList.size());
                }
            }

        }
        //用户是否编辑过栏目排序
        boolean isSort = PreferenceUtil.getBoolean(getContext(), "user_to_sort" + pid, false);
        // Until the user has sorted channels for this pid, the server order wins. The cache is
        // overwritten with the three server lists, tabs are recommended then subscribed, and
        // appended categories become extras.
        if (!isSort) {
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(NRecommendCList));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(NSubscribeCList));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(NAppendCList));

            channelList.addAll(NRecommendCList);
            channelList.addAll(NSubscribeCList);
            orderchannelList.addAll(NAppendCList);
        } else {//用户已编辑过排序，与本地缓存合并
            // After a user sort, the cached order is merged with the server lists, so that removed
            // categories drop out and new ones are added.
            String Recommendjson = PreferenceUtil.getString(getContext(), "Recommend_CategoryBean" + pid);
            String Subscribejson = PreferenceUtil.getString(getContext(), "Subscribe_CategoryBean" + pid);
            String Appendjson = PreferenceUtil.getString(getContext(), "Append_CategoryBean" + pid);

            ArrayList<CategoryBean> recommendCList = new ArrayList<>();
            ArrayList<CategoryBean> subscribeCList = new ArrayList<>();
            ArrayList<CategoryBean> appendCList = new ArrayList<>();
            // All three parse steps depend on Recommendjson. When no recommended JSON is cached,
            // the three local lists stay empty as cleared above.
            if (!TextUtils.isEmpty(Recommendjson)) {
                LRecommendCList = JSONUtils.fromJson(Recommendjson, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(Recommendjson)) {
                LSubscribeCList = JSONUtils.fromJson(Subscribejson, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(Recommendjson)) {
                LAppendCList = JSONUtils.fromJson(Appendjson, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }

            // Union of every cached category; getCategoryBeanFrom checks it to find server
            // categories the user has never seen.
            ArrayList<CategoryBean> localCList = new ArrayList<>();
            localCList.addAll(LRecommendCList);
            localCList.addAll(LSubscribeCList);
            localCList.addAll(LAppendCList);

            ArrayList<CategoryBean> deleteBeans = new ArrayList<>();//从推荐中移出的
            ArrayList<CategoryBean> subscribeBeans = new ArrayList<>();//订阅栏目
            ArrayList<CategoryBean> appendBeans = new ArrayList<>();//普通page中多余的栏目  应该在更多中显示

            //本地推荐栏目在最新栏目中仍存在的
            for (int i = 0; i < LRecommendCList.size(); i++) {
                CategoryBean tempLocal = LRecommendCList.get(i);
                //是否在最新推荐列表中
                for (int j = 0; j < NRecommendCList.size(); j++) {
                    CategoryBean tempNew = NRecommendCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "1";
                        deleteBeans.add(tempNew);
                    }
                }
                //是否在最新已订阅列表中
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean tempNew = NSubscribeCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "1";
                        deleteBeans.add(tempNew);
                    }
                }
                //是否在最新附加列表中
                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean tempNew = NAppendCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "1";
                        deleteBeans.add(tempNew);
                    }
                }

            }

        /*最新的默认已订阅栏目   与本地订阅都添加在订阅中      本地订阅中有的   */

            //本地订阅栏目在最新栏目中仍存在的
            for (int i = 0; i < LSubscribeCList.size(); i++) {
                CategoryBean tempLocal = LSubscribeCList.get(i);
                //最新订阅中的栏目与本地的重复
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean tempNew = NSubscribeCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "0";
                        subscribeCList.add(tempNew);
                    }
                }

                //最新的附加栏目与本地的订阅重复 也放入订阅中
                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean tempNew = NAppendCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "0";
                        subscribeCList.add(tempNew);
                    }
                }
            }

            // Default-subscribed categories that no cached list contains are inserted at index 0
            // one by one. New A then B therefore end up as [B, A, ...cached order].
            for (int i = 0; i < NSubscribeCList.size(); i++) {
                CategoryBean tempNew = NSubscribeCList.get(i);
                //最新默认订阅中的栏目在本地栏目中没有
                if (!getCategoryBeanFrom(localCList, tempNew)) {
                    //添加首位
                    subscribeCList.add(0, tempNew);
                }
            }



        /*最新附加栏目  ，与本地订阅栏目都放在普通栏目中  其余的放在other中*/
            //本地附加栏目在最新栏目中仍存在的
            for (int i = 0; i < LAppendCList.size(); i++) {
                CategoryBean tempLocal = LAppendCList.get(i);
                //最新订阅中的栏目与本地的重复
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean tempNew = NSubscribeCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "0";
                        appendCList.add(tempNew);
                    }
                }

                //最新的附加栏目与本地的附加重复
                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean tempNew = NAppendCList.get(j);
                    if (tempLocal.equals(tempNew)) {
                        tempNew.tj = "0";
                        appendCList.add(tempNew);
                    }
                }
            }


            // Extra categories unknown to the cache are appended after the known ones, in server
            // order.
            for (int i = 0; i < NAppendCList.size(); i++) {
                CategoryBean tempNew = NAppendCList.get(i);
                //最新默认附加中的栏目在本地栏目中没有
                if (!getCategoryBeanFrom(localCList, tempNew)) {
                    appendCList.add(tempNew);
                }
            }

            // The recommended tabs always follow the server's current recommended list, not the
            // cached one.
            recommendCList.addAll(NRecommendCList);
            //需要添加   进去
            for (int i = 0; i < deleteBeans.size(); i++) {
                CategoryBean itemBeans = deleteBeans.get(i);
                //最新的默认已订阅栏目 在新的栏目里 更新类型为訂阅
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    CategoryBean tempNew = NSubscribeCList.get(j);
                    if (itemBeans.equals(tempNew)) {
                        tempNew.tj = "0";
                        subscribeCList.add(tempNew);
                    }
                }

                //最新的默认已附加栏目在新的栏目中  更新类型为添加
                for (int j = 0; j < NAppendCList.size(); j++) {
                    CategoryBean tempNew = NAppendCList.get(j);
                    if (itemBeans.equals(tempNew)) {
                        tempNew.tj = "0";
                        appendCList.add(tempNew);
                    }
                }
            }


            subscribeBeans.addAll(subscribeCList);
            appendBeans.addAll(appendCList);


            // 更新缓存
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(recommendCList));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(subscribeBeans));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(appendBeans));
            // The tabs are the optional home channel, then recommended, then subscribed; merged
            // extras go only to the editor list.
            channelList.addAll(recommendCList);
            channelList.addAll(subscribeBeans);
            orderchannelList.addAll(appendBeans);
        }
    }

    /**
     * Finds the district slot, applies a saved district choice, and converts selectCategoryBeanId
     * to a tab index before the pages are built.
     */
    private void initCategoryBeanList() {
        ischangeto = false;
        // No early exit, so areaposion ends at the last district channel. For [home, A, district],
        // areaposion is 2.
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }

        //获取保存地区的数据
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areapos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson)) {
            ArrayList<CategoryBean> cacheList = gson.fromJson(areaJson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            // The cached child replaces the district channel only while districtDragList still
            // contains it, as judged by CategoryBean.equals.
            if (districtDragList.contains(cacheList.get(areapos))) {
                channelList.set(areaposion, cacheList.get(areapos));
            }
        }
        // The loop stops at the first channel whose id matches. If none matches, select keeps its
        // previous value.
        if (!TextUtils.isEmpty(selectCategoryBeanId)) {
            for (int i = 0; i < channelList.size(); i++) {
                String categoryBeanId = channelList.get(i).id;
                if (selectCategoryBeanId.equals(categoryBeanId)) {
                    select = i;
                    break;
                }
                if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
    }


    /**
     * Linear scan that returns true if any element equals itembean. A null list gives false, and
     * it does not stop early on a match.
     */
    private boolean getCategoryBeanFrom(ArrayList<CategoryBean> temp, CategoryBean itembean) {
        boolean exist = false;
        if (temp == null) {
            return exist;
        } else {
            for (int i = 0; i < temp.size(); i++) {
                if (itembean.equals(temp.get(i))) {
                    exist = true;
                }
            }
        }
        return exist;
    }

    /**
     * Appends cached recommended and subscribed channels to channelList without clearing it, so
     * callers must clear it and add the home channel first. orderchannelList is replaced by the
     * cached extras.
     */
    private void getLocalCategoryBeanList() {

        String Recommendjson = PreferenceUtil.getString(getContext(), "Recommend_CategoryBean" + pid);
        String Subscribejson = PreferenceUtil.getString(getContext(), "Subscribe_CategoryBean" + pid);
        String Appendjson = PreferenceUtil.getString(getContext(), "Append_CategoryBean" + pid);


        if (!TextUtils.isEmpty(Recommendjson)) {
            ArrayList<CategoryBean> dataTemp = JSONUtils.fromJson(Recommendjson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            channelList.addAll(dataTemp);
        }
        if (!TextUtils.isEmpty(Subscribejson)) {
            ArrayList<CategoryBean> dataTemp = JSONUtils.fromJson(Subscribejson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            channelList.addAll(dataTemp);
        }

        orderchannelList.clear();
        if (!TextUtils.isEmpty(Appendjson)) {
            ArrayList<CategoryBean> dataTemp = JSONUtils.fromJson(Appendjson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            orderchannelList.addAll(dataTemp);
        }

    }

    /**
     * Same district and selection logic as initCategoryBeanList, driven by a broadcast id, a null
     * check in place of an empty check, and then only a tab rebind. The pages are not rebuilt.
     */
    public void changeCategoryBean(String categoryBeanid) {
        ischangeto = false;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }
        //获取保存地区的数据
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areapos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson)) {
            ArrayList<CategoryBean> cacheList = gson.fromJson(areaJson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            if (districtDragList.contains(cacheList.get(areapos))) {
                channelList.set(areaposion, cacheList.get(areapos));
            }
        }
        if (categoryBeanid != null) {
            for (int i = 0; i < channelList.size(); i++) {
                String categoryBeanId = channelList.get(i).id;
                if (categoryBeanid.equals(categoryBeanId)) {
                    select = i;
                    break;
                }
                if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
        initTabLayout();
    }

    //设置viewPager数据
    private void initViewPager() {
        // Page type comes from open_type: "0" is a native list (two-level when has_child is "1"),
        // "1" is a web page at third_url, and "99" is the news flow. Any other value gets a blank
        // BaseFragment so indexes stay aligned.
        fragmentsList.clear();
        for (int i = 0; i < channelList.size(); i++) {
            CategoryBean bean = channelList.get(i);
            if ("0".equals(bean.open_type)) {
                if ("1".equals(bean.getHas_child())) {
                    IFTwoLevelCategoryFragment informationChildFragment = IFTwoLevelCategoryFragment.newInstance(bean.getId());
                    fragmentsList.add(informationChildFragment);
                } else {
                    IFRecycleViewFragment recycleViewFragment = IFRecycleViewFragment.newInstance(bean);
                    fragmentsList.add(recycleViewFragment);
                }
            } else if ("1".equals(bean.open_type)) {
                WebFragment webFragment = WebFragment.newInstance(bean.third_url);
                fragmentsList.add(webFragment);
            } else if ("99".equals(bean.open_type)) {
                IFNewsFlowFragment newsFlowFragment = IFNewsFlowFragment.newInstance();
                fragmentsList.add(newsFlowFragment);
            } else {
                fragmentsList.add(new BaseFragment());
            }
        }
        //设置viewPager
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);
        // Each rebuild shows page 0 first; initTabLayout then moves to select.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTabLayout() {
        // Recreates the tabs from the adapter's page titles, so it must follow initViewPager.
        tabLayout.setupWithViewPager(vPager);
        if (!ischangeto) {
            if (tabLayout.getTabCount() > 0) {
                // If select is out of range after the list has shrunk, for example 5 with only 3
                // tabs, the exception falls back to tab 0 and that click is not logged.
                try {
                    StatisticsUtils.logClickEvent("news", "0", channelList.get(select).id, channelList.get(select).title, select, "");
                    tabLayout.getTabAt(select).select();
                } catch (Exception e) {
                    tabLayout.getTabAt(0).select();
                }
            }
        }
    }

    /**
     * FragmentState adapter in which only the visible page reaches the resumed state.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList=fragmentsList;
            // The count is fixed when the adapter is built, while titles are read live from
            // channelList. Both stay in step because a new adapter is created whenever the list is
            // rebuilt.
            PAGE_COUNT = channelList.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channelList.get(position).title;
        }

        @Override
        public int getItemPosition(Object object) {

                // Reporting every page as gone makes the pager recreate all pages whenever the
                // adapter is notified of a change.
                return POSITION_NONE;

        }
    }

    //选择改变事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Stops all JZ video players, so a video in the page being left does not keep playing.
            Jzvd.releaseAllVideos();
            select = position;
            // The event JSON is URL-encoded so it can travel as the value of the detail query
            // parameter.
            Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+
                    URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41400",
                            "110",
                            position+"",
                            channelList.get(position).id+"",
                            channelList.get(position).title+"",
                            ""))));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    /**
     *  显示区县选择页面
     */
    public void showareapop() {
        Intent intent = new Intent(getContext(),IFChangeAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChangeAreaList",districtDragList);
        intent.putExtras(bundle);
        intent.putExtra("pid",pid);
        startActivityForResult(intent,IFMainFragment.CHANGE_AREA_CODE);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Area and channel actions carry the instance tag, while "action_refresh_all" does
            // not, so every registered instance handles a refresh.
            if (intent.getAction().equals("ACTION_SHOW_AREA_POP" + fromTag)) {
                showareapop();
            }
            if (intent.getAction().equals("ACTION_CHANGE_CHANNEL" + fromTag)){
                String id = intent.getStringExtra("channel");
                changeCategoryBean(id);
            }
            if ("action_refresh_all".equals(intent.getAction())) {
                // getStringExtra gives null when the extra is missing. The request then treats the
                // city as empty and sends pid alone.
                city_client_id = intent.getStringExtra("city_id");
                viewRefresh();
            }
        }
    };

    /**
     * Reloads categories; it runs from onCreate, from the retry button and from the refresh
     * broadcast.
     */
    @Override
    public void viewRefresh() {
        getCategoryBeanList();
    }

    @Override
    public void viewLoadMore() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the area picker reports a change, the pages are rebuilt from the current
        // channelList so the saved district is swapped in, and then the district tab is shown.
        if (requestCode==CHANGE_AREA_CODE&&resultCode == Activity.RESULT_OK && null != data){
            if (data.getExtras() != null) {
                if(data.getExtras().getString("ischange") != null){
                    if("yes".equals(data.getExtras().getString("ischange"))){
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                        tabLayout.getTabAt(areaposion).select();
                    }
                }
            }
        }

        // After the editor saved a new order, the tabs are rebuilt from the cache with home first.
        // A tapped channel is then selected by its position, and getInt defaults to 0 when
        // "clickpositon" is missing.
        if (requestCode==CHANGE_CHANNEL_CODE&&resultCode == Activity.RESULT_OK && null != data){
            if (data.getExtras() != null) {
                if(data.getExtras().getString("isorder") != null){
                    if("yes".equals(data.getExtras().getString("isorder"))){
                        channelList.clear();
                        if (needHome) {
                            channelList.add(homeCategoryBean);
                        }
                        getLocalCategoryBeanList();
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                        if(data.getExtras().getString("isclick") != null){
                            if("yes".equals(data.getExtras().getString("isclick"))){
                                int positon = data.getExtras().getInt("clickpositon");
                                tabLayout.getTabAt(positon).select();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG plus the current time in milliseconds is registered with IFBroadcastTagUtil, and
        // fromTag is then read back from it to build the action names.
        String startTag = TAG + "" + System.currentTimeMillis();
        IFBroadcastTagUtil.getInstance().addFromTag(startTag);
        fromTag = IFBroadcastTagUtil.getInstance().getFromTag();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SHOW_AREA_POP" + fromTag);
        intentFilter.addAction("ACTION_CHANGE_CHANNEL" + fromTag);
        intentFilter.addAction("action_refresh_all");
        // Registered here and unregistered in onDestroyView, so broadcasts are handled only while
        // the view exists.
        getActivity().registerReceiver(mReceiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReceiver);
        IFBroadcastTagUtil.getInstance().removeFromTag(fromTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the entry time and this page's dispatch under TAG; onPause reads them back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();

        // The exit time must be set before the visit log reads the stay time. The dispatch is
        // removed only after the log has been sent.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail="+
                URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id+"",
                        "41400",
                        NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)+"",
                        NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)+"",
                        NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+"",
                        NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+"",
                        "",
                        NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+"",
                        "0",
                        "首页",
                        "",
                        "",
                        "",
                        "",
                        ""))));

        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
