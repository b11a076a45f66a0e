/*
 * Shows the user's balance history as a paged pull-to-refresh list, headed by the current balance
 * taken from the "balanceCount" intent extra. viewRefresh resets the pagination, shows the footer
 * and asks for the current page. viewLoadMore asks for the next page until the end flag is set.
 * getDataList's callback fills mPagination.list, which the adapter displays, and then advances the
 * page. A pull gesture and reaching the last item drive these two paths.
 */
package com.synero.module.personal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceDetailBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.BalanceLogViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * 余额明细
 */
public class PersonalBalanceLogsActivity extends BaseWiseActivity {

    private HttpPersonalService service = new HttpPersonalService();
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private LoadMoreRecycleAdapter mAdapter;
    /**
     * Its list is the one handed to the adapter, so rows change whenever this list changes and
     * notifyDataSetChanged is called.
     */
    private Pagination<BalanceDetailBean> mPagination = new Pagination<>();
    private TextView cur_balance_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_logs_activity);
        setTitleView("余额明细");
        initView();
        viewRefresh();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshListView);
        cur_balance_text = (TextView) findViewById(R.id.cur_balance_text);
        View mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null);
        mRefreshListView.setEmptyView(mEmptyView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1, Color.WHITE));
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter(R.layout.personal_balance_log_item, BalanceLogViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    /**
     * The loading footer is shown again on each refresh, because reaching the last page removes
     * it.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * No null check; it is only reached from a response callback, after initView has created the
     * adapter.
     */
    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    /**
     * The balance text is read again from the intent on each refresh, so it never changes while
     * the screen is open. Rows are cleared only when the page-1 response arrives, so old rows stay
     * visible until then.
     */
    @Override
    public void viewRefresh() {
        String ye = getIntent().getStringExtra("balanceCount");
        setText(cur_balance_text, ye);
        mPagination.reset();
        setFoodView();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has loaded, reaching the list end does nothing until a refresh resets
        // the pagination.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }


    /**
     * page is final so the callback can tell whether this response is the first page; it is sent
     * as a string.
     */
    private void getDataList(final int page) {
        service.getUserBalanceLog(TAG, page + "", new CallBack<ListData<BalanceDetailBean>>() {
            @Override
            public void onSuccess(ListData<BalanceDetailBean> data) {
                if (page == 1) {
                    mPagination.clear();
                }
                // For example, cur_page 3 with total_page 3, or cur_page 1 with total_page 0,
                // marks the end and removes the footer.
                if (data.cur_page >= data.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                if (data.getList() != null)
                    mPagination.addAll(data.getList());

                mAdapter.notifyDataSetChanged();

                // The page is advanced after every success, the last one included; the end flag,
                // not the page number, stops further requests.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            // A failure leaves the page number as it was, so the next load asks for the same page
            // again; only the spinners are stopped.
            @Override
            public void onFailure(ErrorMsg error) {
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }
}
