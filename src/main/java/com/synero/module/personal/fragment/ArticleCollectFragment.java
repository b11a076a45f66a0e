/*
 * Shows the user's collected articles in a pull-to-refresh list that loads page by page, and lets
 * outside code switch the list into a multi-select mode and delete the chosen items on the server.
 * All state lives in static fields, so every instance and every static method share the same list,
 * adapter and view references. A refresh empties the list and requests data again. Reaching the
 * last item requests the next page, and each reply appends its items and advances the page. The
 * select-mode methods replace the click and last-item listeners, and showNoCheck puts working ones
 * back.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.PersonalCollectArticleViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ArticleCollectFragment extends BaseFragment {


    private static LoadMoreRecycleAdapter<CollectArticleBean> mAdapter;
    private static Pagination<CollectArticleBean> mPagination = new Pagination<>();

    private static PullToRefreshRecycleView ptr_view;
    private static BaseWiseActivity mActivity;
    private static RecyclerView mRecyclerView;
    /**
     * Read from preferences in onCreate. When it is empty or null, requests are sent without the
     * city arguments.
     */
    private static String city_client_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        setContentView(R.layout.personal_collect_fragment);
        initFragmentView();
    }

    @Override
    public void onDestroy() {
        // Only the instance whose activity is still the stored one clears the shared fields, so a
        // later instance bound to another activity keeps its references. The null checks in the
        // request callbacks rely on this clearing.
        if (mActivity == getActivity()) {
            mActivity = null;
            mAdapter = null;
            ptr_view = null;
            mRecyclerView = null;
        }
        super.onDestroy();
    }


    private void initFragmentView() {

        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        // The adapter wraps the pagination's own list, so adding to or removing from
        // mPagination.list changes the rows once a notify call follows.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_collect_item, PersonalCollectArticleViewHolder.class, mPagination.list);

        mRecyclerView.setAdapter(mAdapter);

        // The first request starts as soon as the view is built, before the listeners below are
        // attached.
        viewRefresh();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View itemView, CollectArticleBean item, int position) {
                Dispatcher.dispatch(item.getDispatch(), mActivity);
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
    public void viewRefresh() {
        super.viewRefresh();
        // The list is emptied and the adapter told before the reset, so old rows vanish at once
        // and the request that follows uses the reset page.
        mPagination.clear();
        mAdapter.notifyDataSetChanged();
        mPagination.reset();
        getHttpData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        getHttpData();
    }

    /**
     * Both refresh and load-more funnel into this method. It returns without a request once the
     * pagination's end flag is set.
     */
    private static void getHttpData() {
        if (mPagination.end) return;

        Observable<DataResult<MetaData<CollectArticleBean>>> observable = null;
        // With no city id the one-argument call is used. Otherwise the same id is passed for both
        // city parameters.
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(PersonalApi.class).getNewsCollectData(mPagination.page + "");
        } else {
            observable = HttpFactory.INSTANCE.getService(PersonalApi.class).getNewsCollectData(mPagination.page + "", city_client_id + "", city_client_id + "");
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CollectArticleBean>>(mActivity) {

                    @Override
                    protected void onHandleSuccess(MetaData<CollectArticleBean> metaData) {
                        // These are null only after onDestroy, so a reply that arrives after the
                        // fragment is gone is dropped.
                        if (ptr_view == null || mAdapter == null) return;
                        // Example: current_page 3 with page_count 3 ends paging. Current_page 2 of
                        // 3 leaves paging open, so the next scroll requests again after pageAdd.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }

                        if (metaData.getItems() != null) {
                            mPagination.list.addAll(metaData.getItems());
                        }
                        mAdapter.notifyDataSetChanged();
                        mPagination.pageAdd();
                        // Both indicators are stopped because one handler serves pull-to-refresh
                        // and load-more, and either may be the one showing.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        // On error the rows are kept, and only the indicators are stopped.
                        if (ptr_view == null || mAdapter == null) return;
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    //显示可选择
    public static void showCanCheck() {
        // Enters select mode. Every loaded item gets checkStat, pull-to-refresh is turned off, and
        // the last-item listener becomes a no-op, so no page loads while choosing.
        // initFragmentView must have run first, since mAdapter and ptr_view are used here without
        // null checks.
        for (CollectArticleBean item : mPagination.list) {
            item.checkStat = true;
        }
        mAdapter.notifyDataSetChanged();

        ptr_view.setPullToRefreshEnabled(false);

        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        // In select mode a click toggles that item's isCheck and redraws only its row.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View itemView, CollectArticleBean item, int position) {
                if (mPagination.list.get(position).isCheck) {
                    mPagination.list.get(position).isCheck = false;
                } else {
                    mPagination.list.get(position).isCheck = true;
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    //选择全部
    public static void showCanCheckAll() {
        // Only isCheck changes here. Whether the boxes show still depends on the checkStat set by
        // showCanCheck.
        for (CollectArticleBean item : mPagination.list) {
            item.isCheck = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    //取消可选择
    public static void showNoCheck() {
        // Clears both flags on every item, so no choice carries into the next select session. It
        // then restores refresh, paging and the tap that opens an item.
        for (CollectArticleBean item : mPagination.list) {
            item.checkStat = false;
            item.isCheck = false;
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(true);
        // Paging is restored by calling getHttpData directly, which still returns early once the
        // end flag is set.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getHttpData();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View itemView, CollectArticleBean item, int position) {
                // After leaving selection mode a click opens the dispatch value, as the listener
                // set in initFragmentView does.
                Dispatcher.dispatch(item.getDispatch(), mActivity);
            }
        });
    }

    //网络删除
    public static void deleteHttpData() {
        // Gathers every checked item and joins their ids with commas. Example: checked ids 5 and 9
        // give "5,9,", and the trim below turns that into "5,9".
        String ids = "";
        final ArrayList<CollectArticleBean> removelist = new ArrayList<>();
        for (CollectArticleBean bean : mPagination.list) {
            if (bean.isCheck) {
                removelist.add(bean);
                ids = ids + bean.id + ",";
            }
        }
        // With nothing checked no request is sent. This return also keeps the substring below from
        // getting an end index of -1.
        if (ids.length() == 0) {
            return;
        }
        ids = ids.substring(0, ids.length() - 1);
        Observable<DataResult> observable = null;
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(PersonalApi.class).deleteNewsCollectData(ids + "");
        } else {
            observable = HttpFactory.INSTANCE.getService(PersonalApi.class).deleteNewsCollectData(ids + "", city_client_id + "", city_client_id + "");
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult value) {
                        // Rows are removed locally only when the server reports code 0. Any other
                        // code, or an error, leaves the list unchanged. The adapter is checked
                        // because onDestroy may have cleared it while the request was running.
                        if (value.getCode() == 0) {
                            mPagination.list.removeAll(removelist);
                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        }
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
