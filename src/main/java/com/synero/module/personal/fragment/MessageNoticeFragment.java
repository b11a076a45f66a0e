/*
 * Lists the user's message notices in a pull-to-refresh list with paging. A tap opens the notice's
 * link and reports the notice as read to the server. While started, the fragment listens for app
 * broadcasts that switch a multi-select mode on or off or remove notices by id. In select mode
 * each tap toggles a notice and broadcasts the change with its id. Unlike the article list, all
 * state here lives in instance fields. getData appends each reply, advances the page and ends
 * paging at the last page.
 */
package com.synero.module.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.utils.UrlSignUtil;
import com.synero.module.personal.viewholder.MessageNoticeViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.FormBody;

public class MessageNoticeFragment extends BaseFragment {
    private BaseWiseActivity mActivity;
    private LoadMoreRecycleAdapter<MessageNoticeBean> mAdapter;
    /**
     * The adapter built in initView wraps this list directly, so changes to it appear after a
     * notify call.
     */
    private Pagination<MessageNoticeBean> mPagination = new Pagination<>();
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_fragment);
        mActivity = (BaseWiseActivity) getActivity();
        // setContentView runs before this, because initView finds the list inside the content
        // view.
        initView();
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.messageRv);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_message_notice_item, MessageNoticeViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        // The first request is made while the view is built, before the listeners are attached.
        viewRefresh();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View itemView, MessageNoticeBean item, int position) {
                // A non-empty link is passed through UrlSignUtil.signatureQuary before dispatch.
                // An empty or null link reaches the dispatcher unchanged.
                String link = item.getDispatch();
                if (!TextUtils.isEmpty(link)) {
                    link = UrlSignUtil.signatureQuary(link);
                }
                Dispatcher.dispatch(link, mActivity);
                // Read state is sent to the server and also set to "1" locally, so the row redraws
                // as read without a reload. The local mark does not wait for the request to
                // succeed.
                readMessage(item.getId());
                mPagination.list.get(position).setIs_read("1");
                mAdapter.notifyItemChanged(position);
            }
        });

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

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart pairs with removal in onStop, so broadcasts are handled only
        // while the fragment is started. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // this app.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.synero.message.hide");
        intentFilter.addAction("com.synero.message.show");
        intentFilter.addAction("com.synero.message.refresh");
        ContextCompat.registerReceiver(mActivity, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);//注册广播监听 消息的多选与删除
    }

    @Override
    public void onStop() {
        mActivity.unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The actions are tested one after another. Show and hide switch select mode, and
            // refresh removes notices.
            if (intent.getAction().equals("com.synero.message.show")) {
                showCheck();
            }
            if (intent.getAction().equals("com.synero.message.hide")) {
                hideCheck();
            }
            if (intent.getAction().equals("com.synero.message.refresh")) {
                // The refresh action carries the ids of deleted notices, and a missing extra is
                // ignored. An empty list clears every notice. Otherwise each listed id is removed,
                // so ids "7" and "12" drop those notices and keep the rest.
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                if (ids == null) {
                    return;
                }
                ArrayList<String> strArray = new ArrayList<>();
                strArray.addAll(ids);
                if (strArray.size() == 0) {
                    mPagination.list.clear();
                    mAdapter.notifyDataSetChanged();
                } else if (strArray.size() > 0) {
                    //遍历时用迭代器删除，避免 ConcurrentModificationException
                    for (String s : strArray) {
                        Iterator<MessageNoticeBean> iterator = mPagination.list.iterator();
                        while (iterator.hasNext()) {
                            MessageNoticeBean bean = iterator.next();
                            // Every bean whose id matches is removed, not just the first one.
                            if (bean.getId().equals(s)) {
                                iterator.remove();
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The page is reset and the list emptied before getData, so the request uses the reset
        // page and the reply is not appended after old rows.
        mPagination.reset();
        mPagination.list.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // getData has no end check of its own, so refresh calls it whatever the end flag says, and
        // only load-more is stopped here.
        if (!mPagination.end) {
            getData();
        }
    }

    private void getData() {
        // The page number is sent as a string alongside fixed arguments. The reply is handled on
        // the main thread, where the adapter and view are touched.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getMessageList( mPagination.page + "","0","0","0","1","20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<MessageNoticeBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<MessageNoticeBean> bean) {
                        // Example: current_page 2 with page_count 2 ends paging, so later
                        // load-more calls skip getData.
                        if (bean.get_meta().current_page >= bean.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (bean.getItems() != null) {
                            // An empty item list sets the empty layout. A null list sets nothing
                            // and leaves the rows as they were.
                            if (bean.getItems().size() > 0) {
                                mPagination.list.addAll(bean.getItems());
                            }else {
                                mAdapter.setEmptyView(R.layout.common_empty);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        // An error shows its message, stops both indicators and sets the empty
                        // layout. Any rows already loaded stay in the list.
                        super.onHandleError(error);
                        showToast(error.msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        mAdapter.setEmptyView(R.layout.common_empty);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    //显示多选删除
    private void showCheck() {
        // Select mode shows a check box on every loaded notice and turns off refresh. The
        // last-item listener becomes a no-op, so no page loads while choosing.
        for (MessageNoticeBean item : mPagination.list) {
            item.setShowCheck(true);
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(false);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View itemView, MessageNoticeBean item, int position) {
                // Each toggle is broadcast with the notice id, using the delete action when
                // unchecking and the add action when checking. A receiver can therefore follow the
                // selection as it changes.
                if (mPagination.list.get(position).isCheck()) {
                    mPagination.list.get(position).setCheck(false);
                    Intent intent = new Intent();
                    intent.putExtra("id", item.getId());
                    //反选
                    intent.setAction("com.synero.message.delete");//发送广播 取消选中消息
                    mActivity.sendBroadcast(intent);
                } else {
                    mPagination.list.get(position).setCheck(true);

                    Intent intent = new Intent();
                    intent.putExtra("id", item.getId());
                    //正选
                    intent.setAction("com.synero.message.add");//发送广播 选中消息
                    mActivity.sendBroadcast(intent);
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void hideCheck() {
        // Clears both flags so nothing stays selected, then restores refresh, load-more and the
        // tap that opens and reports a notice. Unlike the tap set in initView, this one does not
        // set is_read locally or redraw the row.
        for (MessageNoticeBean item : mPagination.list) {
            item.setCheck(false);
            item.setShowCheck(false);
        }

        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(true);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View itemView, MessageNoticeBean item, int position) {
                String link = item.getDispatch();
                if (!TextUtils.isEmpty(link)) {
                    link = UrlSignUtil.signatureQuary(link);
                }
                Dispatcher.dispatch(link, mActivity);
                readMessage(item.getId());
            }
        });
    }

    private void readMessage(String msgId) {
        // Posts an empty form with the configured city id and the message id. The reply and any
        // error are ignored, so a failed report leaves the local read mark in place.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .readMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", msgId, new FormBody.Builder().build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
