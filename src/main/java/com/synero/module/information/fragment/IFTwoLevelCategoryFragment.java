/*
 * Loads the child categories of one parent id and shows each kept category as a tab with its own
 * page. onCreate reads the parent id and the stored city id, then onActivityCreated binds the
 * views and calls viewRefresh, which requests the list. On success handleData fills channelList
 * and initViewPager builds one page per entry in the same order, so tab, page and channelList
 * indexes all refer to the same category. A category that has children is shown by a nested
 * instance of this same fragment, with that category's id as its parent. Visit timing is logged on
 * resume and pause, and each page selection sends an event log.
 */
package com.synero.module.information.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级目录
 */
public class IFTwoLevelCategoryFragment extends BaseFragment {
    /**
     * Sent as the pid query. onCreate replaces it with the argument whenever arguments exist,
     * falling back to an empty string when the bundle lacks the key.
     */
    private String pid = "1";

    /*标签*/
    private TabLayout tabLayout;

    /*viewpager内容*/
    private ViewPager vPager;
    /**
     * Pages for the pager, index-aligned with channelList and rebuilt from scratch on each
     * successful load.
     */
    private List<Fragment> fragmentsList = new ArrayList<>();

    /*ViewPager内容数据*/
    private ArrayList<CategoryBean> channelList = new ArrayList<>();

    /**
     * Read in onCreate from preferences under "cityId". When it is empty, the request leaves out
     * the city and client parameters.
     */
    private String city_client_id = "";

    /**
     * Stores the parent id in the arguments bundle, so it is kept when the system re-creates the
     * fragment and is read back in onCreate.
     */
    public static IFTwoLevelCategoryFragment newInstance(String pid) {
        IFTwoLevelCategoryFragment fragment = new IFTwoLevelCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_two_level_category_fragment);
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        if (getArguments() != null){
            pid = getArguments().getString("pid", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before viewRefresh, because the load callback uses tabLayout and
        // vPager.
        initView();
        viewRefresh();
    }

    private void initView() {
        tabLayout = getContentView().findViewById(R.id.tabLayout);
        vPager = getContentView().findViewById(R.id.vPager);
    }

    @SuppressLint("CheckResult")
    public void getCategoryBeanList() {
        Observable<DataResult<CategoryListBean>> observable;
        if (TextUtils.isEmpty(city_client_id)){
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData("" + pid);
        } else {
            // With a city id, the same value is sent as both city_id and client_id.
            observable = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getCategoryData("" + pid, "" + city_client_id, "" + city_client_id);
        }
        // The request runs on the IO scheduler and the callbacks run on the main thread, which the
        // view setup in initViewPager needs.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CategoryListBean dataBean) {
                        // Filtering must finish first, since initViewPager builds its pages and
                        // tab titles from channelList.
                        handleData(dataBean.getItems());
                        initViewPager();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed request shows the offline panel only if the device is
                        // disconnected at that moment; other failures show nothing here.
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Keeps an entry when getTj() equals "1" or, failing that, when getIs_subscribe() equals "1",
     * in server order. Example: items with (tj, is_subscribe) of ("1","0"), ("0","0") and
     * ("0","1") leave the first and third.
     */
    private void handleData(List<CategoryBean> mDataList) {
        // Cleared first so that a reload replaces the list rather than appending to it.
        channelList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getTj().equals("1")) {
                channelList.add(mDataList.get(i));
            } else if (mDataList.get(i).getIs_subscribe().equals("1")) {
                channelList.add(mDataList.get(i));
            }
        }
    }

    /**
     * tab对应内容初始化
     */
    private void initViewPager() {
        fragmentsList.clear();
        for (int j = 0; j < channelList.size(); j++) {
            CategoryBean mCategoryBean = channelList.get(j);
            // open_type picks the page type. "0" gives a local page: a nested category fragment
            // when has_child is "1", otherwise an article list. "1" gives a web page on third_url,
            // "2" a fragment loaded by reflection, and "99" the news-flow fragment. Any other
            // value gets a placeholder BaseFragment.
            if ("0".equals(mCategoryBean.open_type)) {//本地
                if ("1".equals(mCategoryBean.getHas_child())) {//有孩子（二级菜单）
                    IFTwoLevelCategoryFragment childFragment = IFTwoLevelCategoryFragment.newInstance(mCategoryBean.getId());
                    fragmentsList.add(childFragment);
                } else {//没有孩子（具体文章列表）
                    IFRecycleViewFragment recycleViewFragment = IFRecycleViewFragment.newInstance(mCategoryBean);
                    fragmentsList.add(recycleViewFragment);
                }
            } else if ("1".equals(mCategoryBean.open_type)) {//H5
                WebFragment webFragment = WebFragment.newInstance(mCategoryBean.third_url);
                fragmentsList.add(webFragment);
            } else if ("2".equals(mCategoryBean.open_type)) {//互动 组件，反射加载
                // Loading by class name means no compile-time reference to that class exists here.
                // Any reflection failure is printed and leaves fragment null, which falls back to
                // an empty BaseFragment.
                Fragment fragment = null;
                try {
                    Class<?> clazz = Class.forName("com.synero.module.uar.UarInitUtil");
                    Method method = clazz.getMethod("getInstance", Activity.class);
                    fragment = (Fragment) method.invoke(null, getActivity());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (fragment != null) {
                    fragmentsList.add(fragment);
                } else {
                    fragmentsList.add(new BaseFragment());
                }
            } else if ("99".equals(mCategoryBean.open_type)) { //新版新闻流
                IFNewsFlowFragment newsFlowFragment = IFNewsFlowFragment.newInstance();
                fragmentsList.add(newsFlowFragment);
            } else {
                fragmentsList.add(new BaseFragment());
            }
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(tabFragmentPagerAdapter);

        vPager.setCurrentItem(0, false);

        vPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // setupWithViewPager creates the tabs from the adapter, so custom views and titles can
        // only be applied after it. Titles come from channelList by index.
        tabLayout.setupWithViewPager(vPager);
        // Any exception during custom-tab setup is printed and swallowed, so the pager stays
        // usable with whatever tabs were already configured.
        try {
            for (int i = 0; i < tabFragmentPagerAdapter.getCount(); i++) {
                TabLayout.Tab mTabAt = tabLayout.getTabAt(i);
                mTabAt.setCustomView(R.layout.if_two_level_tab_item);

                // The first tab's text is marked selected by hand, because the pager starts on
                // page 0 and the selection listener is attached only afterwards.
                if (i == 0) {
                    View firstView = mTabAt.getCustomView().findViewById(R.id.tv_tab);
                    firstView.setSelected(true);
                }

                TextView indicatorItemView = mTabAt.getCustomView().findViewById(R.id.tv_tab);
                indicatorItemView.setText(channelList.get(i).title);
            }

            // Keeps each tab text's selected state in step with the selected tab and moves the
            // pager to it.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView().findViewById(R.id.tv_tab);
                    view.setSelected(true);
                    vPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView().findViewById(R.id.tv_tab);
                    view.setSelected(false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewRefresh() {
        // Each refresh reloads the category list and, on success, rebuilds every page and tab.
        getCategoryBeanList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Records the entry time under TAG and sets the current dispatch address that onPause
        // later reports.
        super.onResume();
        //用户行为统计
        /*进入时间*/
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        /*组件URL跳转编码*/
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        /*离开时间*/
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?"
                + "act=" + "visitlog" + "&" + "detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                "" + unique_id,//页面唯一标识
                "41400",//组件ID
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),//进入时间
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),//离开时间
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),//停留时间
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),//上一页地址
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),//当前组件对应页编码
                "0",
                "首页",
                "",
                "",
                "",
                "",
                ""
        ))));
        /*用户行为统计*/
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Acts only when the device reports no connection. The retry button reloads and hides the
     * panel once connected, and otherwise keeps the panel shown.
     */
    private void showNoInternetNotice() {
        if (!NetworkUtils.isConnected()) {
            RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);

            Button reconnect = getContentView().findViewById(R.id.reConnectButton);
            reconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * Stops all video players when the page changes. It then logs the selected position together
     * with the matching channelList entry's id and title.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            /* 在切换新页面时停止播放 */
            Jzvd.releaseAllVideos();
            // position indexes channelList directly, which works because initViewPager builds
            // exactly one page per channel, in order.
            Dispatcher.dispatch("native://nativestat/?"
                    + "act=" + "eventlog" + "&" + "detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                    "41400",//组件ID
                    "110",//事件类型
                    "" + position,//颗粒化的类型
                    "" + channelList.get(position).id,//颗粒化的id
                    "" + channelList.get(position).title,//颗粒化的内容
                    ""
            ))));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves the prebuilt pages. Returning POSITION_NONE from getItemPosition makes the pager drop
     * and re-request every page whenever the data set changes, so a rebuilt list is picked up.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        final int PAGE_COUNT;

        private List<Fragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList) {

            super(fm);
            // The page count is taken from channelList, not from the list passed in, so every
            // channel must add exactly one fragment in initViewPager; a channel whose open_type
            // matches no handled value gets an empty BaseFragment there.
            PAGE_COUNT = channelList.size();
            this.fragmentsList = fragmentsList;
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
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
