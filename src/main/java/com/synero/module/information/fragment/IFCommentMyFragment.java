/*
 * Shows a pull-to-refresh list of the user's own comments, 20 per page. onCreate builds the views
 * and then calls viewRefresh at once. Pull-down calls viewRefresh again, and reaching the last row
 * calls viewLoadMore. Each fetch picks one of two getMyComment calls, depending on whether a
 * cityId preference is stored. On success the returned beans are appended straight into
 * mPagination.list, which backs the LoadMoreRecycleAdapter, and the page advances. Success and
 * error both close the refresh and load-more indicators. Load-more stops once a reply reports a
 * current page at or past its page count.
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
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.information.viewholder.IFCommentMyViewHolder;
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

public class IFCommentMyFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<CommentMyBean> mAdapter;
    private PullToRefreshRecycleView ptr_view;
    private Pagination<CommentMyBean> mPagination = new Pagination<>();
    /**
     * Read from preferences in onCreate; a null or empty value selects the request that carries no
     * city values.
     */
    private String city_client_id;

    public static IFCommentMyFragment newInstance() {
        IFCommentMyFragment fragment = new IFCommentMyFragment();
        Bundle args = new Bundle();
        // The fragment is created with a "title" argument set to an empty string.
        args.putString("title", "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_comment_fragment);

        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        // initView must come before viewRefresh, because the fetch and its callbacks use ptr_view
        // and mAdapter.
        initView();
        viewRefresh();
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // Each CommentMyBean is bound through IFCommentMyViewHolder on the if_comment_my_item
        // layout. The adapter is built over mPagination.list, so rows change only when that list
        // changes and the adapter is notified.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.if_comment_my_item, IFCommentMyViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CommentMyBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CommentMyBean> adapter, View view, CommentMyBean data, int position) {
                // A clicked comment hands its dispatch value to Dispatcher with this fragment's
                // context.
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
     * page is sent as the request's page number and also tells the callback whether to clear the
     * list first.
     */
    private void getCommentList(final int page) {
        Observable<com.synero.module.framework.bean.DataResult<MetaData<CommentMyBean>>> observable;
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getMyComment(page + "", "20");
        } else {
            // With a stored cityId, that value is passed twice as the last two arguments; without
            // one, only the page and the page size "20" are sent.
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getMyComment(page + "", "20", city_client_id + "", city_client_id + "");
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentMyBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentMyBean> data) {
                        // A first-page reply replaces the rows, so a refresh starts the list over.
                        if (page == 1) {
                            mPagination.list.clear();
                        }

                        // A reply whose current_page is 4 with page_count 4 ends paging; a reply
                        // without _meta leaves paging open.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (int i = 0; i < data.getItems().size(); i++) {
                                CommentMyBean commentBean = data.getItems().get(i);
                                mPagination.add(commentBean);
                            }
                        }
                        // In this class the empty view is only set, and only when no rows exist
                        // after the reply.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page moves on only after a successful reply, so a failed load-more
                        // is retried with the same page.
                        mPagination.pageAdd();

                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                        // After an error the loaded rows stay; the empty view is applied only when
                        // there are none.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        // The adapter is notified even on error, so it redraws whatever rows and
                        // empty view remain.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // The list view is made visible again before paging is reset and the first page is
        // requested.
        ptr_view.setVisibility(View.VISIBLE);
        mPagination.reset();
        getCommentList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once a reply has ended paging, last-item events request nothing until the next refresh.
        if (!mPagination.end) {
            getCommentList(mPagination.page);
        }
    }
}
