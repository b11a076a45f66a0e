/*
 * Lists notice messages in a paged pull-to-refresh list, filtered by the sys_msg value from the
 * launching intent. Pulling down calls viewRefresh, which resets paging and loads page 1; reaching
 * the last item calls viewLoadMore, which loads the next page until the server's last page has
 * arrived. Tapping a message sends a mark-as-read request and opens its URL through Dispatcher
 * without waiting for the result. A long press asks for confirmation, deletes the message and
 * reloads from page 1. Both loading paths go through getData, the only place paging state changes
 * after a response.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageItemBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.PersonalMessageViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class PersonalNoticeMessageActivity extends BaseWiseActivity {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    /**
     * Passed unchanged with every list request, and null when the intent has no such extra.
     */
    private String sys_msg;
    private LoadMoreRecycleAdapter<MessageItemBean> mAdapter;
    private Pagination<MessageItemBean> mPagination = new Pagination<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_notice_message);

        sys_msg = getIntent().getStringExtra("sys_msg");
        findView();
    }

    private void findView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.messageRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built from mPagination.list, so getData only updates the pagination and
        // then notifies the adapter.
        mAdapter = new LoadMoreRecycleAdapter<MessageItemBean>(R.layout.personal_message_tab_item, PersonalMessageViewHolder.class, mPagination.list);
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
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageItemBean> efficientAdapter, View view, MessageItemBean itemBean, int position) {
                // 将信息标为已读
                HttpPersonalService.getReadMessage(TAG, "" + itemBean.getId(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {

                    }
                });

                Dispatcher.dispatch(itemBean.getUrl(), getContext());
            }
        });
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageItemBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageItemBean> efficientAdapter, View view, MessageItemBean itemBean, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("您确定要删除此信息？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the list reloads from page 1, so the deleted row disappears
                        // and paging restarts; on failure nothing changes and no message is shown.
                        HttpPersonalService.deleteMessage(TAG, "" + itemBean.getId(), new CallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                showToast("删除成功！");
                                viewRefresh();
                            }

                            @Override
                            public void onFailure(ErrorMsg errorMsg) {

                            }
                        });
                    }
                });
                builder.setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.show();
            }
        });
        // The first load is issued only after the listeners and adapter are in place.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has arrived, further last-item events send no request.
        if (!mPagination.end) {
            getData(mPagination.page);
        }
    }

    /**
     * page is captured as final so the callback knows which page this response belongs to, even if
     * mPagination.page has moved on since.
     */
    private void getData(final int page) {
        showDialog();
        HttpPersonalService.getMessageList(TAG, page, sys_msg, new CallBack<ListData<MessageItemBean>>() {
            @Override
            public void onSuccess(ListData<MessageItemBean> listData) {
                dismissDialog();
                // Page 1 replaces the list, as after a refresh or delete; any other page is
                // appended.
                if (page == 1) {
                    mPagination.clear();
                }
                // e.g. cur_page 2 with total_page 2 ends paging and removes the footer, and so
                // does any cur_page beyond total_page.
                if (listData.cur_page >= listData.total_page) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                // A null list adds nothing, but the page still advances below.
                if (listData.getList() != null) {
                    mPagination.addAll(listData.getList());
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so a failed load-more retries the same page
                // on the next last-item event.
                mPagination.pageAdd();

                // Both indicators are ended because this one method serves both refresh and
                // load-more.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // Paging is left untouched on failure; only the progress dialog and the pull and
                // load indicators are cleared.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }
}
