/*
 * Shows a pull-to-refresh list of district entries that belong to the parent id passed in the
 * arguments. onCreate reads the pid and the flags before initView starts the first request. Each
 * refresh clears the shared pagination list that the adapter renders, then appends one CityItem
 * per returned AreasBean. A transport error also checks connectivity and, when the device is
 * offline, reveals a no-internet overlay whose reconnect button reruns the refresh.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreasBean;
import com.synero.module.citycenter.bean.AreasData;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.citycenter.viewholder.CityDistrictViewHolder;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CCDistrictFragment extends BaseFragment {

    private PullToRefreshRecycleView dataRecycleView;
    private RecyclerView mRecylerView;

    private LoadMoreRecycleAdapter<CityItem> moreRecycleAdapter;
    /**
     * Its list is the adapter's backing data, so rows are added here and then announced with
     * notifyDataSetChanged.
     */
    private Pagination<CityItem> mPagination = new Pagination<>();
    private boolean isNeedTitle = false;
    private boolean isShowback = false;
    /**
     * Parent id sent with each request; it stays null when the fragment was built by the
     * two-argument newInstance or without arguments.
     */
    private String pid;

    /**
     * Omits pid, so requests from such an instance pass null to getAreasData.
     */
    public static CCDistrictFragment newInstance(boolean isNeedTitle, boolean isShowback) {
        CCDistrictFragment fragment = new CCDistrictFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedTitle", isNeedTitle);
        bundle.putBoolean("isShowback", isShowback);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts pid next to the two flags so onCreate can read all three from the same bundle.
     */
    public static CCDistrictFragment newInstance(boolean isNeedTitle, boolean isShowback, String pid) {
        CCDistrictFragment fragment = new CCDistrictFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putBoolean("isNeedTitle", isNeedTitle);
        bundle.putBoolean("isShowback", isShowback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citycenter_areas_fragment);
        // pid must be known before the first request in initView()
        if (getArguments() != null) {
            isNeedTitle = getArguments().getBoolean("isNeedTitle");
            isShowback = getArguments().getBoolean("isShowback");
            pid = getArguments().getString("pid");
        }
        initView();
    }

    private void initView() {
        dataRecycleView = getContentView().findViewById(R.id.dataRecycleView);
        mRecylerView = dataRecycleView.getRefreshableView();
        // Uses the areas fragment layout as its container but the district item layout and
        // CityDistrictViewHolder for rows.
        moreRecycleAdapter = new LoadMoreRecycleAdapter(R.layout.citycenter_district_item, CityDistrictViewHolder.class, mPagination.list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setLayoutManager(manager);
        mRecylerView.setAdapter(moreRecycleAdapter);

        dataRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        viewRefresh();
    }

    /**
     * 网络加载
     */
    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Clearing and notifying before the request keeps an earlier district list from showing
        // while the new one loads; getData refills it.
        mPagination.reset();
        mPagination.list.clear();
        moreRecycleAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
    }

    private void getData() {
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAreasData(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AreasData>(getContext()) {
                    @Override
                    protected void onHandleSuccess(AreasData data) {
                        // On a non-null response the title from the response is applied only when
                        // isNeedTitle is set. Each item is then appended in response order before
                        // the adapter and both pull indicators are updated; a null response leaves
                        // the list and the indicators as they are.
                        if (data != null) {
                            if (isNeedTitle) {
                                setTitleView(data.getMtitle()).getLeftImage().setVisibility(isShowback ? View.VISIBLE
                                        : View.GONE);
                            }
                            for (AreasBean bean : data.getItems()) {
                                CityItem cityItem = new CityItem();
                                cityItem.areasBean = bean;
                                mPagination.list.add(cityItem);
                            }
                            moreRecycleAdapter.notifyDataSetChanged();
                            dataRecycleView.onRefreshComplete();
                            dataRecycleView.onLoadingMoreComplete();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // Server-side failures are reported by toast and end both indicators; they
                        // do not show the offline overlay.
                        super.onHandleError(msg);
                        showToast(msg.msg);
                        dataRecycleView.onRefreshComplete();
                        dataRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Does nothing while connected. Otherwise it shows the overlay and binds the reconnect button:
     * a click while still offline keeps the overlay visible, and a click once online reruns
     * viewRefresh and hides it. Calling it again replaces the listener rather than adding another.
     */
    private void showNoInternetNotice() {
        if (!NetworkUtils.isConnected()) {
            RelativeLayout rlNotInternet;
            rlNotInternet=getContentView().findViewById(R.id.rlNoInternet);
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
}
