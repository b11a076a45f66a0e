/*
 * Shows the blacklist as a paged list loaded through a Retrofit service with RxJava, 30 entries
 * per request. viewRefresh empties the list, resets the pagination and fetches. viewLoadMore
 * fetches the next page unless the end flag is set. The success handler clears on page 1, appends,
 * advances the page and stops the spinners. Both result paths go through notifyDataSetChanged,
 * which sets the empty view when the list has no rows.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.BlackOpenIdViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 黑名单
 */
public class PersonalBlackOpenIdActivity extends BaseWiseActivity {

    /**
     * Its list is handed to the adapter, so the adapter shows this list directly.
     */
    private Pagination<BlackOpenIdBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter<BlackOpenIdBean> mAdapter;//adapter
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_blackopenid_activity);
        setTitleView("黑名单");

        initView();

        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPagination.clear();
        mPagination.reset();
        getAllBlackOpenIdData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (!mPagination.end) {
            getAllBlackOpenIdData();
        }
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter(R.layout.personal_blackopenid_item, BlackOpenIdViewHolder.class,
                mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        // Only the pull-to-refresh gesture is wired here; it goes straight to viewRefresh.
        ptr_view.setOnRefreshListener(this::viewRefresh);
    }


    /**
     * Sends the current page and a page size of 30 as strings. The request runs on the io
     * scheduler and results come back on the main thread, where the views are touched.
     */
    public void getAllBlackOpenIdData(){
        HttpFactory.INSTANCE.getService(PersonalApi.class).getAllBlackOpenIdData(mPagination.page + "",
                "30")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListData<BlackOpenIdBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListData<BlackOpenIdBean> data) {
                        // Page 1 clears again when its response arrives, so rows added since the
                        // refresh do not stay ahead of it.
                        if (mPagination.page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, cur_page 2 with total_page 2 sets the end flag, so later
                        // load-more calls make no request.
                        if (data.cur_page >= data.total_page){
                            mPagination.end();
                        }
                        if (data.getList() != null)
                            mPagination.addAll(data.getList());

                        notifyDataSetChanged();

                        // The page advances only on success, so an error leaves the next request
                        // on the same page.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    // After the base error handling, the adapter is refreshed, which shows the
                    // empty view when nothing has loaded, and both spinners are stopped.
                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);

                        notifyDataSetChanged();

                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }


    /**
     * The empty view is set whenever the list size is zero; this method never removes it once rows
     * arrive.
     */
    private void notifyDataSetChanged(){
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
            if (mPagination.list.size() == 0){
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }
}
