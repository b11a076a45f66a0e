/*
 * Shows a pull-to-refresh vertical list of area entries fetched in one request. The adapter is
 * built over the pagination's list, so getData appends rows to that shared list and then notifies
 * the adapter, and viewRefresh empties the list first. The arguments from newInstance decide
 * whether the response title becomes the page title and whether its back image shows. Load-more
 * only delegates to the base class, so each refresh replaces the whole list.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreasBean;
import com.synero.module.citycenter.bean.AreasData;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.citycenter.viewholder.CityAreasViewHolder;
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

public class CCAreasFragment extends BaseFragment {

    private PullToRefreshRecycleView dataRecycleView;
    private RecyclerView mRecylerView;

    /**
     * Renders mPagination.list directly with CityAreasViewHolder rows; changes to that list appear
     * only after a notify call.
     */
    private LoadMoreRecycleAdapter<CityItem> moreRecycleAdapter;
    private Pagination<CityItem> mPagination = new Pagination<>();
    private boolean isNeedTitle = false;
    private boolean isShowback = false;

    /**
     * Stores both flags in the argument bundle, where onCreate reads them back.
     */
    public static CCAreasFragment newInstance(boolean isNeedTitle, boolean isShowback) {
        CCAreasFragment fragment = new CCAreasFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedTitle", isNeedTitle);
        bundle.putBoolean("isShowback", isShowback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are read after initView has started the first request, but they are used only
        // in the success callback, which observeOn delivers to the main thread after onCreate has
        // returned.
        setContentView(R.layout.citycenter_areas_fragment);
        initView();
        if (getArguments() != null) {
            isNeedTitle = getArguments().getBoolean("isNeedTitle");
            isShowback = getArguments().getBoolean("isShowback");
        }
    }

    /**
     * Binds the list view and then starts the first load at once, so the adapter must already be
     * attached when viewRefresh notifies it.
     */
    private void initView() {
        dataRecycleView = getContentView().findViewById(R.id.dataRecycleView);
        mRecylerView = dataRecycleView.getRefreshableView();
        moreRecycleAdapter = new LoadMoreRecycleAdapter(R.layout.citycenter_areas_item, CityAreasViewHolder.class, mPagination.list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setBackgroundColor(0xffffffff);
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
        // Resets paging and clears the shared list, notifying at once so old rows disappear before
        // the new response appends fresh ones.
        mPagination.reset();
        mPagination.list.clear();
        moreRecycleAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
    }

    /**
     * Requests areas with the fixed argument "5". On success each AreasBean is wrapped in a
     * CityItem and appended in response order; a null response changes nothing.
     */
    private void getData() {
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAreasData("5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AreasData>(getContext()) {
                    @Override
                    protected void onHandleSuccess(AreasData data) {
                        if (data != null) {
                            // The title comes from the response, so it can only be set here;
                            // isShowback decides whether its left image is visible.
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
                        super.onHandleError(msg);
                        showToast(msg.msg);
                        dataRecycleView.onRefreshComplete();
                        dataRecycleView.onLoadingMoreComplete();
                    }
                });
    }
}
