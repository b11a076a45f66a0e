/*
 * Home screen for activities: a pull-to-refresh list holding an ad banner, a filter row and paged
 * activity items, plus a filter panel that slides over the screen. Rows are ActivityEntity objects
 * whose type selects the layout: 0 is the ad banner, 1 the filter row, 2 two items side by side,
 * and 3 a single item. initView wires the views and starts two independent requests, one for ads
 * and one for page 1 of the list; either may finish first, and both keep the ad row at index 0.
 * The current filter in selectedTagsEntity supplies the request parameters, mPage and pageEnd
 * drive paging, and onResume and onPause record a visit log entry.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.ListRecyclerAdapter;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.synero.module.saasactivity.util.ActivityConstant;
import com.synero.module.saasactivity.view.ConditionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Description: 首页
 *
 */
public class ActivityMainFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private LinearLayout conditionButton;   // 底部条件选择按钮
    private ConditionView conditionView;    // 条件选择界面
    private ImageView iv_back;
    private ImageButton ib_barcode;
    private AdCollection adCollection = null;   // 广告条
    private ListRecyclerAdapter mAdapter;   // 展示活动列表
    /**
     * Last page number reported by the server; the next scroll load asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * True once the current page reaches the server's page count. It blocks further scroll loads
     * until a page-1 load recomputes it.
     */
    private boolean pageEnd = false;
    /**
     * The filter whose three tag ids feed every list request. The filter row entity points at it,
     * and the whole object is replaced when the panel reports a new selection.
     */
    private SelectedTagsEntity selectedTagsEntity = new SelectedTagsEntity();   // 条件筛选

    private boolean needBack = true;    // 显示返回键
    private boolean needQRcode = true;  // 扫码

    /**
     * The one-argument form always enables the QR button.
     */
    public static ActivityMainFragment newInstance(boolean needBack) {
        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needBack", needBack);
        // 默认开启扫码
        bundle.putBoolean("needQRcode", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ActivityMainFragment newInstance(boolean needBack, boolean needQRcode) {
        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needBack", needBack);
        bundle.putBoolean("needQRcode", needQRcode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to true, so a fragment built without arguments shows both buttons.
        // Arguments must be read before initView, which sets button visibility from them.
        if (getArguments() != null) {
            needBack = getArguments().getBoolean("needBack", true);
            needQRcode = getArguments().getBoolean("needQRcode", true);
        }
        setContentView(R.layout.activity_fragment_main);
        initView();
    }

    private void initView() {

        //  返回界面
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewBack();
            }
        });
        if (needBack) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }

        // 扫码
        ib_barcode = (ImageButton) getContentView().findViewById(R.id.ib_barcode);
        ib_barcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the QR scanner through the dispatcher with act=index.
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });
        if (needQRcode) {
            ib_barcode.setVisibility(View.VISIBLE);
        } else {
            ib_barcode.setVisibility(View.GONE);
        }

        // 底部条件选择按钮
        conditionButton = (LinearLayout) getContentView().findViewById(R.id.conditionButton);
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a GONE panel is slid in (hide is false), and a visible one is
                // slid out.
                if (conditionView.getVisibility() == View.GONE) {
                    hideConditionView(false);
                } else {
                    hideConditionView(true);
                }
            }
        });

        // Names the default state tag before any filter is chosen; only the name is set here.
        selectedTagsEntity.getStateTag().setName("热门");

        // 活动列表
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);

        // The adapter starts with just the filter row, so mAdapter.get(0) in getAds always has a
        // row to inspect.
        ActivityEntity activityEntity = new ActivityEntity();
        activityEntity.type = 1;
        activityEntity.conditionEntity = selectedTagsEntity;
        ArrayList<ActivityEntity> activityEntities = new ArrayList<>();
        activityEntities.add(activityEntity);
        mAdapter = new ListRecyclerAdapter(activityEntities);

        // 条件选择界面
        conditionView = (ConditionView) getContentView().findViewById(R.id.conditionView);
        conditionView.setTagSelectListener(new ConditionView.TagSelectListener() {  // 筛选条件选择完成
            @Override
            public void success(SelectedTagsEntity selectedTagsEntity) {
                // Replaces the filter and reloads page 1, so resetData rebuilds the header with
                // the new filter; the panel is then slid away.
                ActivityMainFragment.this.selectedTagsEntity = selectedTagsEntity;
                loadActivityList(1);
                hideConditionView(true);
            }
        });
        //可以设置多种状态的风格，RecyclerView.VERTICAL：上下滑动，RecyclerView.HORIZONTAL：左右滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        ptr_view.getRefreshableView().setLayoutManager(layoutManager);
        //给RecyclerView设置adapter
        ptr_view.getRefreshableView().setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the banner and restarts the list from page 1.
                getAds();
                loadActivityList(1);
            }
        });

        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // No request is made once the last page has been loaded.
                if (!pageEnd)
                    loadActivityList(mPage + 1);
            }
        });

        // These two requests run in parallel. If the list returns first, the ad is inserted at
        // index 0 when it arrives; if the ads return first, resetData re-adds the stored banner.
        // Either order yields [ad, filter, items...].
        getAds();
        loadActivityList(1);
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Rebuilds the header: the cached banner at index 0 if one was ever loaded, then the
        // filter row pointing at the current selectedTagsEntity. It runs only for page 1.
        mAdapter.clear();
        if (adCollection != null) {
            ActivityEntity activityEntity = new ActivityEntity();
            activityEntity.type = 0;
            activityEntity.ads = adCollection;
            mAdapter.add(0, activityEntity);
        }

        ActivityEntity activityEntity = new ActivityEntity();
        activityEntity.type = 1;
        activityEntity.conditionEntity = selectedTagsEntity;
        mAdapter.add(activityEntity);
    }

    /**
     * 获取广告条
     */
    private void getAds() {
        // Fetches ads for the fixed id passed to getAdsData on the io scheduler and handles the
        // result on the main thread.
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData("1201")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> dto) {
                        // A null or empty item list leaves the rows untouched and keeps any
                        // earlier banner.
                        if (dto.getItems() == null) {
                            return;
                        }

                        if (dto.getItems().size() > 0) {
                            // Only the first collection is used. It is cached so that resetData
                            // can restore it after a page-1 reload.
                            adCollection = dto.getItems().get(0);

                            // Drops an existing banner row so a refresh replaces it instead of
                            // stacking a second one.
                            if (mAdapter.get(0).type == 0) {
                                mAdapter.removeAt(0);
                            }
                            ActivityEntity activityEntity = new ActivityEntity();
                            activityEntity.type = 0;
                            activityEntity.ads = adCollection;
                            mAdapter.add(0, activityEntity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable tr) {
                        // The no-network panel appears only if the device is actually offline;
                        // other errors get only the base handling.
                        super.onError(tr);
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * 获取活动列表
     *
     * @param page
     */
    private void loadActivityList(final int page) {
        // The request carries the state, area and tag ids of the current filter plus the page
        // number.
        HttpFactory.INSTANCE.getService(ActivityService.class)
                .getActvityList(selectedTagsEntity.getStateTag().getId(), selectedTagsEntity.getAreaTag().getId(), selectedTagsEntity.getTagTag().getId(), page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(ActivityListDTO response) {

                        // Page 1 clears the list and rebuilds the header; later pages append below
                        // the existing rows.
                        if (response.get_meta().getCurrent_page() == 1) resetData();

                        // Two-per-row mode pairs items. For 5 items, i = 0, 2, 4 gives rows (0,1),
                        // (2,3) and (4, null), so an odd last item gets a null right side.
                        if (ActivityConstant.Style_Activity_Show == 1) {
                            // 是否每行展示两个
                            for (int i = 0; i < response.getItems().size(); i += 2) {
                                ActivityItemEntity leftItemEntity = response.getItems().get(i);
                                ActivityItemEntity rightItemEntity = null;
                                if (i + 1 < response.getItems().size()) {
                                    rightItemEntity = response.getItems().get(i + 1);
                                }

                                ActivityEntity activityEntity = new ActivityEntity();
                                activityEntity.type = 2;
                                activityEntity.leftItemEntity = leftItemEntity;
                                activityEntity.rightItemEntity = rightItemEntity;
                                mAdapter.add(activityEntity);
                            }
                        } else {
                            // Otherwise each item becomes its own type-3 row, so 5 items give 5
                            // rows.
                            for (int i = 0; i < response.getItems().size(); i++) {
                                ActivityEntity activityEntity = new ActivityEntity();
                                activityEntity.type = 3;
                                activityEntity.leftItemEntity = response.getItems().get(i);
                                mAdapter.add(activityEntity);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // Paging follows the server's page numbers. At page 2 of 3, pageEnd stays
                        // false and the next scroll asks for page 3; at page 3 of 3, pageEnd
                        // becomes true.
                        mPage = response.get_meta().getCurrent_page();
                        pageEnd = mPage < response.get_meta().getPage_count() ? false : true;
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }

                    @Override
                    public void onError(Throwable tr) {
                        super.onError(tr);
                        // Both indicators are stopped on error as well as on completion, because a
                        // stream ends with only one of the two. Without this, a failed load would
                        // leave the spinner showing.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * 隐藏条件选择
     *
     * @param hide
     */
    private void hideConditionView(final boolean hide) {
        // Sets the start and end offsets, where H is DensityUtil.getHeight(getContext()). Showing
        // slides from -H to 0 and hiding slides from 0 to -H; for example, with H = 1920, showing
        // moves from -1920 to 0.
        float moveY = 0;
        float originY = -DensityUtil.getHeight(getContext());   // 原始高度，位于屏幕上方
        if (hide) {
            moveY = originY;
            originY = 0;    // 移动到原始位置
        } else {
            // The panel must be visible before the slide-in starts, and restView resets it each
            // time it opens.
            conditionView.setVisibility(View.VISIBLE);
            conditionView.restView();   // 重置数据
        }
        TranslateAnimation animation = new TranslateAnimation(0F, 0F, originY, moveY);
        animation.setInterpolator(new LinearInterpolator());
        // A 300 ms linear slide with no delay.
        animation.setDuration(300);
        animation.setStartOffset(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the slide-out ends, so the panel stays visible while it
                // moves; clearAnimation runs in both directions.
                if (hide) {
                    conditionView.setVisibility(View.GONE);
                }
                conditionView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        conditionView.startAnimation(animation);
    }

    @Override
    public void onResume() {
        // The entry time is stored under TAG and this screen's route is saved as the current
        // dispatch; onPause reads both back.
        super.onResume();
        // 停留时间记录
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time is stored before the bean reads the entry, exit and stay times. The bean
        // is serialized to JSON, URL-encoded and sent as the "detail" parameter of a nativestat
        // visitlog dispatch, and the saved dispatch is then removed.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog" + "&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "", "41100"
                , NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + ""
                , NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + ""
                , "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + ""
                , "0", "活动", "", "", "", "", ""))));
        // 清空记录的dispatch
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * 显示无网络提示
     */
    private void showNoInternetNotice() {
        // Does nothing while connected. When offline, it shows the no-network panel, whose
        // reconnect button retries the ads and page 1 and hides the panel only once a connection
        // is back; otherwise the panel stays. Each call replaces the button's listener.
        if (!NetworkUtils.isConnected()) {
            final RelativeLayout rlNotInternet = (RelativeLayout) getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            final Button reconnectButton = (Button) getContentView().findViewById(R.id.reConnectButton);
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isConnected()){
                        getAds();
                        loadActivityList(1);
                        rlNotInternet.setVisibility(View.GONE);
                    }else{
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
