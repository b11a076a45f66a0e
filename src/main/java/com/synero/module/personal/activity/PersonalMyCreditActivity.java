/*
 * Shows the current credit value above a paged credit log. Both are loaded from the server when
 * the screen opens and again on every pull-down. The two requests run independently, so either can
 * succeed while the other fails, and each failure shows its own toast. The log uses the usual
 * pagination path: viewRefresh or viewLoadMore call getCreditLog with Pagination's page. Its
 * success callback replaces or extends the shared list, marks the end and advances the page.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditHomeData;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.ScoreLogsViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * The user's credit (user/scoreInfo): the current credit and the whole credit log, page by page.
 */
public class PersonalMyCreditActivity extends BaseWiseActivity {

    private TextView tv_my_credit;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<CreditLogBean> mAdapter;
    private Pagination<CreditLogBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_credit_activity);
        // The title and the label both use PersonalConstant.CreditName, so the same word appears
        // in both.
        setTitleView("我的" + PersonalConstant.CreditName);
        initView();
        getCredit();
        viewRefresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_my_credit_name)).setText("当前" + PersonalConstant.CreditName);
        tv_my_credit = (TextView) findViewById(R.id.tv_my_credit);
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_logs_item, ScoreLogsViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike viewRefresh alone, a pull-down also reloads the header value.
                getCredit();
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    private void getCredit() {
        service.getCredit(TAG, new CallBack<CreditHomeData>() {
            @Override
            public void onSuccess(CreditHomeData data) {
                // Only the header text changes here; stopping the refresh indicator is left to the
                // log request.
                setText(tv_my_credit, data.getMy_credit());
            }

            @Override
            public void onFailure(ErrorMsg error) {
                showToast(error.msg);
            }
        });
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getCreditLog(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // No request is sent after the last page until a refresh resets the end flag.
        if (!mPagination.end) {
            getCreditLog(mPagination.page);
        }
    }

    private void getCreditLog(final int page) {
        // The page number is sent as a string, e.g. page 2 as "2", next to the fixed "all"
        // argument.
        service.getCreditLog(TAG, "all", "" + page, new CallBack<CreditLogData<CreditLogBean, CreditLogMonthBean>>() {
            @Override
            public void onSuccess(CreditLogData<CreditLogBean, CreditLogMonthBean> data) {
                // The list is emptied only when page 1 comes back, so a refresh keeps the old rows
                // until its answer arrives, and keeps them after a failure.
                if (page == 1) {
                    mPagination.clear();
                }
                // e.g. cur_page 2 with total_page 2 sets end, and total_page 0 for an empty log
                // sets it at once.
                if (data.cur_page >= data.total_page) {
                    mPagination.end();
                }
                if (data.getList_data() != null) {
                    mPagination.addAll(data.getList_data());
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only after a success, so a failed page is requested again on
                // the next load-more.
                mPagination.pageAdd();
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // Both indicators stop, because either a pull-down or a load-more can have started
                // this request.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                showToast(error.msg);
            }
        });
    }
}
