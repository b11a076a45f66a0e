/*
 * Shows a pull-to-refresh list of collected news items, loaded 20 per request. The first load
 * after the activity is created and every pull-down go through viewRefresh, which resets
 * mPagination and fetches its current page. Reaching the last visible row calls viewLoadMore,
 * which fetches again only while mPagination is not marked ended. The success callback wraps each
 * returned news item as a list row, appends it to mPagination.list (the list the adapter was built
 * over), advances the page and closes both indicators. onCreate must build the views first,
 * because every response touches ptr_View and mAdapter.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IFCollectFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    private PullToRefreshRecycleView ptr_View;
    /**
     * Shared by the adapter, the request callbacks and the load-more check: the rows, the current
     * page and the end flag.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    /**
     * Read from preferences in onCreate; the collection request built below does not use it.
     */
    private String city_client_id = "";

    /**
     * The arguments bundle is attached empty, so no parameters travel with the fragment.
     */
    public static IFCollectFragment newInstance() {
        IFCollectFragment fragment = new IFCollectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_collect_fragment);
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        // initView runs here so that ptr_View and mAdapter exist before onActivityCreated starts
        // the first fetch.
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewRefresh();
    }

    private void initView() {
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_View);
        ptr_View.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built over mPagination.list; changes to that list show on screen only
        // after the callback calls notifyDataSetChanged.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean data, int position) {
                // A click on a row without a newsBean does nothing; otherwise the bean's dispatch
                // value goes to Dispatcher with this fragment's context.
                if (data != null && data.newsBean != null) {
                    Dispatcher.dispatch(data.newsBean.dispatch, getContext());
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
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    /**
     * The request is built from mPagination.page; page is captured so that the callback knows
     * whether this was a first-page load.
     */
    private void getCollectList(final int page) {
        HttpFactory.INSTANCE.getService(InformationApi.class).getNewsCollectionList(mPagination.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> data) {
                        // A first-page reply replaces the rows instead of appending to them, so a
                        // pull-down refresh drops rows loaded from later pages.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // When the current page reaches the page count, the last-item listener
                        // stops sending requests. A reply without _meta never ends paging.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            // For example, current_page 3 with page_count 3 ends paging here,
                            // while current_page 2 of 3 leaves it open.
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                NewsAndCardBean newsAndCardBean = new NewsAndCardBean();
                                // Each item is marked with type 1 and wrapped as a
                                // NewsAndCardBean, the row type this adapter takes.
                                newsAndCardBean.newsOrcardOrAdType = 1;
                                newsAndCardBean.newsBean = data.getItems().get(i);
                                mPagination.add(newsAndCardBean);
                            }

                        }

                        // The empty view is set when no rows remain and removed otherwise, so an
                        // earlier empty state clears once items arrive.
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }

                        mAdapter.notifyDataSetChanged();
                        // pageAdd is called only on success, so a failed request leaves the page
                        // unchanged and the next load-more asks for the same page again.
                        mPagination.pageAdd();

                        // Both indicators are closed because the same callback serves pull-down
                        // refresh and load-more.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // After a failure the rows already loaded stay in place, and the empty
                        // view follows whether any remain.
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                    }
                });
    }


    @Override
    public void viewRefresh() {
        // reset runs before the fetch, so both the page that is sent and the page the callback
        // compares with 1 come from the reset state.
        mPagination.reset();
        getCollectList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once end() has been called, last-item events send nothing until a refresh resets
        // mPagination.
        if (!mPagination.end) {
            getCollectList(mPagination.page);
        }
    }

}
