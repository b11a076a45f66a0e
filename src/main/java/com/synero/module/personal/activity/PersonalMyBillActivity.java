/*
 * Shows the payment order list in a pull-to-refresh recycler whose adapter reads the same list
 * object that Pagination fills. Pull-down calls viewRefresh and reaching the last row calls
 * viewLoadMore. Both end in getOrders with the page Pagination currently holds. One success
 * callback then replaces or extends the list, marks the end and advances the page. Both the
 * refresh and load-more indicators are stopped on every answer, because either gesture may have
 * started the request.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MyBillBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.MyBillViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * The user's payment orders (user/myBill), page by page.
 */
public class PersonalMyBillActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<MyBillBean> mAdapter;
    private Pagination<MyBillBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_bill_activity);
        setTitleView("我的账单");
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter is given mPagination.list itself, so rows change only when Pagination
        // changes that list and notifyDataSetChanged is called.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_bill_item, MyBillViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getOrders(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once end is set, reaching the last row sends no request until a refresh resets it.
        if (!mPagination.end) {
            getOrders(mPagination.page);
        }
    }

    private void getOrders(final int page) {
        service.getorderlist(TAG, page, new CallBack<ListData<MyBillBean>>() {
            @Override
            public void onSuccess(ListData<MyBillBean> data) {
                // The old rows are cleared only when page 1 answers. A refresh therefore keeps
                // them visible until then, and a failed refresh leaves them in place.
                if (page == 1) {
                    mPagination.clear();
                }
                // e.g. cur_page 3 of total_page 3 ends paging, and an empty result with total_page
                // 0 ends it at once.
                if (data.cur_page >= data.total_page) {
                    mPagination.end();
                }
                if (data.getList() != null) {
                    mPagination.addAll(data.getList());
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so after a failure the next load-more asks
                // for the same page again.
                mPagination.pageAdd();
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                showToast(error.msg);
            }
        });
    }
}
