/*
 * Lists the user's credit-mall exchange records as a paged list with pull-to-refresh and
 * load-more, and shows a separately fetched note above it. Each refresh or load-more calls
 * getHttpOrders, which requests the current page and, on success, appends the items and advances
 * the page. mRefreshCount tags each request so that responses from before a newer refresh are
 * ignored. Tapping a row opens PersonalCreditMallOrderDetailActivity for that order's id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.CreditMallOrderViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallOrderActivity extends BaseWiseActivity {

    /**
     * The adapter is built over this pagination's list. Success handling adds to that list and
     * then calls notifyDataSetChanged.
     */
    private Pagination<CreditMallOrdersBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter<CreditMallOrdersBean> mAdapter;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * Counter bumped on every refresh; each request captures it so that older responses can be
     * recognised and dropped.
     */
    private int mRefreshCount;

    private TextView tv_huodongshuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_orders);

        setTitleView("兑换记录");

        initView();
        // The first page loads through the same path as pull-to-refresh.
        viewRefresh();
        getHttpSetting();
    }

    private void initView() {
        tv_huodongshuoming = (TextView) findViewById(R.id.tv_huodongshuoming);

        ptr_view = findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_creditmall_orders_item, CreditMallOrderViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CreditMallOrdersBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CreditMallOrdersBean> adapter, View v, CreditMallOrdersBean bean, int position) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallOrderDetailActivity.class);
                // The id is read from the pagination list at the clicked position.
                intent.putExtra("order_id", mPagination.list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mRefreshCount++;
        // Pagination state and the list are reset before the request, so the next response fills a
        // fresh first page.
        mPagination.reset();
        mPagination.clear();
        getHttpOrders();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Load-more does nothing once the server has reported the last page.
        if (!mPagination.end) {
            getHttpOrders();
        }
    }

    private void getHttpOrders() {
        showDialog();
        final int refreshCount = mRefreshCount;
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallOrders(mPagination.page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CreditMallOrdersBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CreditMallOrdersBean> metaData) {
                        // This response belongs to a request started before a newer refresh. It is
                        // discarded so that it cannot mix with the fresh list.
                        if (refreshCount != mRefreshCount) {
                            return;
                        }
                        dismissDialog();

                        // A first-page response replaces the list rather than appending to it.
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }
                        // Example: current_page 3 with page_count 3 marks the end, so later
                        // load-more calls send no request.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) { //数据加载完成
                            mPagination.end();
                        }

                        // A null or empty item list adds nothing, but the adapter is still
                        // notified and the page still advances.
                        if (metaData.getItems() != null && metaData.getItems().size() > 0) {
                            mPagination.addAll(metaData.getItems());
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success, so after an error the next load-more
                        // asks for the same page again.
                        mPagination.pageAdd();

                        // Both completion calls are made because the request may have come from
                        // either a refresh or a load-more.
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }
                });
    }

    /**
     * Fetched once from onCreate, without a loading dialog and independent of refreshes. On error
     * the note text is left as it was.
     */
    private void getHttpSetting(){
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallSettingNote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallNoteBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallNoteBean bean) {
                        tv_huodongshuoming.setText(bean.getJieshao_note());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }
                });
    }

    @Override
    protected LinearLayoutManager initVerticalRecycleView(RecyclerView mRecyclerView) {
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(verticalLayoutManager);
        return verticalLayoutManager;
    }
}
