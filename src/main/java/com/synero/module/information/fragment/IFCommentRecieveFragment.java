/*
 * Shows a pull-to-refresh list of comments the user has received, fetched 20 per page. onCreate
 * builds the views and immediately runs viewRefresh. viewRefresh first lets BaseFragment do its
 * own refresh work, then shows the list, resets mPagination and requests its page. Pull-down
 * reaches viewRefresh as well, and reaching the last row reaches viewLoadMore. Each reply's beans
 * are appended into mPagination.list, which backs the LoadMoreRecycleAdapter. The page advances
 * only on success, and both indicators are closed whether the request succeeds or fails. A reply
 * whose current page reaches its page count stops further load-more requests.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CommentRecieveBean;
import com.synero.module.information.viewholder.IFCommentRecieveViewHolder;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IFCommentRecieveFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<CommentRecieveBean> mAdapter;
    private PullToRefreshRecycleView ptr_view;
    private Pagination<CommentRecieveBean> mPagination = new Pagination<>();
    /**
     * Loaded from the "cityId" preference in onCreate; when it is null or empty, the
     * received-comments request is sent without city values.
     */
    private String city_client_id;

    public static IFCommentRecieveFragment newInstance() {
        IFCommentRecieveFragment fragment = new IFCommentRecieveFragment();
        Bundle args = new Bundle();
        // The fragment's arguments hold a "title" key with an empty value.
        args.putString("title", "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_comment_fragment);

        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        initView();
        // The refresh must follow initView, because the request callbacks update ptr_view and
        // mAdapter.
        viewRefresh();
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // Rows are CommentRecieveBean values bound by IFCommentRecieveViewHolder on the
        // if_comment_recieve_item layout, drawn from mPagination.list.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.if_comment_recieve_item, IFCommentRecieveViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CommentRecieveBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CommentRecieveBean> adapter, View view, CommentRecieveBean data, int position) {
                // A clicked row's dispatch value is passed to Dispatcher together with this
                // fragment's context.
                if (data != null) {
                    Dispatcher.dispatch(data.getDispatch(), getContext());
                }
            }
        });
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
    }

    /**
     * The page argument is both the page sent to the server and the value the callback compares
     * with 1 before clearing the list.
     */
    private void getCommentList(final int page) {
        Observable<com.synero.module.framework.bean.DataResult<MetaData<CommentRecieveBean>>> observable;

        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getRecieveComment(page + "", "20");
        } else {
            // When a cityId is stored, it fills both of the last two request arguments alongside
            // the page and the page size of 20.
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getRecieveComment(page + "", "20", city_client_id + "", city_client_id + "");
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentRecieveBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentRecieveBean> data) {
                        // A first-page reply clears the previous rows, so a refresh does not
                        // append to old results.
                        if (page == 1) {
                            mPagination.list.clear();
                        }

                        // For example, current_page 2 with page_count 2 marks paging ended, and
                        // current_page 1 of 2 does not; a reply without _meta never ends it.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                CommentRecieveBean commentRecieveBean = data.getItems().get(i);
                                mPagination.add(commentRecieveBean);
                            }
                        }
                        // The empty view is applied only when the list holds no rows after the
                        // reply; this callback does not remove it.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advancing after the adapter update means the next viewLoadMore asks for
                        // the following page; a failure skips this, so the same page is retried.
                        mPagination.pageAdd();

                        // One callback serves both refresh and load-more, so both indicators are
                        // closed here.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        // After a failure the existing rows are kept; the empty view is applied
                        // only when nothing was ever loaded.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // BaseFragment's refresh runs before the list is reset, and only then is the new request
        // sent.
        super.viewRefresh();
        ptr_view.setVisibility(View.VISIBLE);
        mPagination.reset();
        getCommentList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Load-more requests stop after a reply has ended paging, and start again only after
        // viewRefresh resets mPagination.
        if (!mPagination.end) {
            getCommentList(mPagination.page);
        }
    }
}
