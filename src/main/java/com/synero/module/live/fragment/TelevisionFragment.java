/*
 * Shows a vertical list of live items for one category type, fetched from LiveApi.getCategories in
 * pages of 20. onCreate reads the type and builds the list, which triggers the first load;
 * viewRefresh resets the pagination and reloads, while reaching the last item requests the next
 * page. Each successful response wraps that page's items into a single LiveItem, appends it to the
 * pagination list shared with the adapter, and advances the page.
 */
package com.synero.module.live.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.live.R;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.LiveBean;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.viewholder.LiveItemViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TelevisionFragment extends BaseFragment {
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private RecyclerView recyclerView;
    private LoadMoreRecycleAdapter<LiveItem> moreRecycleAdapter;
    /**
     * Its list is the very instance handed to the adapter, so the code clears and appends to it in
     * place and never replaces it.
     */
    private Pagination<LiveItem> mPagination = new Pagination<>();
    /**
     * Category type from the arguments; getInt yields 0 when no arguments carry it.
     */
    private int type;

    public static TelevisionFragment newInstance(int type) {
        TelevisionFragment fragment = new TelevisionFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.television_fragment_layout);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initView();
    }

    private void initView() {
        pullToRefreshRecycleView = getContentView().findViewById(R.id.rvData);
        recyclerView = pullToRefreshRecycleView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.television_gridview_item, LiveItemViewHolder.class, mPagination.list);
        recyclerView.setAdapter(moreRecycleAdapter);
        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        // The pull-down gesture is turned off; viewRefresh still runs once here to load the first
        // page.
        pullToRefreshRecycleView.setPullToRefreshEnabled(false);
        viewRefresh();
    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The pagination is reset and its list emptied before the first-page request goes out.
        mPagination.reset();
        mPagination.list.clear();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        getData();
    }

    private void getData() {
        // Type and page number are sent as strings with a fixed page size of 20; the request runs
        // on the io scheduler and its result is handled on the main thread, where views may be
        // touched.
        HttpFactory.INSTANCE.getService(LiveApi.class).getCategories(type + "", mPagination.page + "", "20").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<LiveBean>>(getActivity()) {
            @Override
            protected void onHandleSuccess(MetaData<LiveBean> liveBeanMetaData) {
                // A page-1 response always starts from an empty list.
                if(mPagination.page == 1){
                    mPagination.list.clear();
                }
                // Pagination ends once the server's current page reaches its page count, for
                // example current_page 3 with page_count 3.
                if (liveBeanMetaData.get_meta().current_page >= liveBeanMetaData.get_meta().page_count) {
                    mPagination.end();
                }
                // An empty page adds nothing and leaves the page number unchanged; otherwise all
                // its items go into one LiveItem, so the list holds one entry per loaded page.
                if (liveBeanMetaData.items != null && liveBeanMetaData.items.size() > 0) {
                    LiveItem liveItem = new LiveItem();
                    liveItem.liveBeans = liveBeanMetaData.items;
                    mPagination.list.add(liveItem);
                    mPagination.pageAdd();
                    moreRecycleAdapter.notifyDataSetChanged();
                }
                // Both completion calls run on success and on error, whether a refresh or a
                // load-more started the request.
                pullToRefreshRecycleView.onRefreshComplete();
                pullToRefreshRecycleView.onLoadingMoreComplete();
            }

            @Override
            protected void onHandleError(ErrorMsg msg) {
                super.onHandleError(msg);
                pullToRefreshRecycleView.onRefreshComplete();
                pullToRefreshRecycleView.onLoadingMoreComplete();
            }
        });
    }


}
