/*
 * Lists feedback messages with pull-to-refresh and load-more, and sends new messages. Paging state
 * lives in mPagination, whose list the adapter renders directly. Refresh, load-more and a
 * successful send all end in getMessages, which appends a page and advances the page counter.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.FeedbackTalkViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * Feedback as a conversation (user/feedback): the user's messages and support's replies, and a
 * box to send a new message (with the user's phone number).
 */
public class PersonalFeedbackActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_view;
    private NoMenuEditText et_feedback;
    private LoadMoreRecycleAdapter<FeedbackTalkBean> mAdapter;
    /**
     * Its list is handed to the adapter below, so changes to it appear after notifyDataSetChanged.
     */
    private Pagination<FeedbackTalkBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_feedback_activity);
        setTitleView("意见反馈");
        et_feedback = (NoMenuEditText) findViewById(R.id.et_feedback);
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter shares mPagination.list rather than copying it, so clear and addAll act on
        // what it shows.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_feedback_talk_item, FeedbackTalkViewHolder.class, mPagination.list);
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
        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(et_feedback.getText().toString().trim());
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        // The old messages are cleared only when an answer for page 1 arrives, so they stay
        // visible during the request.
        mPagination.reset();
        getMessages(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has loaded, further scroll-to-bottom events send nothing.
        if (!mPagination.end) {
            getMessages(mPagination.page);
        }
    }

    /**
     * page is captured so the answer is matched to the page it asked for, not to the counter's
     * value when it returns.
     */
    private void getMessages(final int page) {
        HttpPersonalService.getFeedBackMessage(TAG, "" + page, new CallBack<ListData<FeedbackTalkBean>>() {
            @Override
            public void onSuccess(ListData<FeedbackTalkBean> data) {
                if (page == 1) {
                    mPagination.clear();
                }
                // E.g. cur_page 3 of total_page 3 marks the end; total_page 0 also ends at once.
                if (data.cur_page >= data.total_page) {
                    mPagination.end();
                }
                // A null list adds nothing but still marks the page as loaded.
                if (data.getList() != null) {
                    mPagination.addAll(data.getList());
                }
                mAdapter.notifyDataSetChanged();
                // The counter moves only on success, so after a failure the next load-more asks
                // for the same page again.
                mPagination.pageAdd();
                // Both end calls are made because this method serves both the pull-to-refresh and
                // the load-more path.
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

    private void send(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        showDialog();
        // The stored phone number is sent along with each message.
        service.putFeedBack(TAG, UserUtils.INSTANCE.getPhoneNumber(), content, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                // Cleared only on success, so after a failure the typed text is kept for another
                // try.
                et_feedback.setText("");
                showToast("反馈成功");
                // Reloads from page 1 so the new message shows in the conversation.
                viewRefresh();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
