/*
 * Lists the user's collected videos page by page and offers a multi-select mode for deleting them.
 * The adapter, pagination, pull-to-refresh view and activity are static, so every instance shares
 * one set, and the static methods showCanCheck, showCanCheckAll, showNoCheck and deleteHttpData
 * act on whichever instance set them up last. In normal use initFragmentView runs first, then
 * viewRefresh and viewLoadMore feed getHttpData. Selection mode is entered with showCanCheck, can
 * be filled with showCanCheckAll, is acted on with deleteHttpData and is left with showNoCheck.
 * Network callbacks check for cleared views because onDestroy can null them before a response
 * arrives.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.view.View;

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
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.PersonalCollectVideoViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private static BaseWiseActivity mActivity;

    private static  LoadMoreRecycleAdapter<CollectVideoBean> mAdapter;
    /**
     * Static and never cleared in onDestroy, so the loaded items and page state outlive any single
     * fragment instance.
     */
    private static Pagination<CollectVideoBean> mPagination = new Pagination<>();

    private static PullToRefreshRecycleView ptr_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        // The whole view is built in onCreate rather than onCreateView, and the first load starts
        // from here.
        setContentView(R.layout.personal_collect_fragment);
        initFragmentView();
    }

    @Override
    public void onDestroy() {
        // Only the instance whose RecyclerView still holds the shared adapter clears the static
        // references, so destroying an older instance does not wipe out a newer one's views.
        if (mRecyclerView != null && mRecyclerView.getAdapter() == mAdapter) {
            mActivity = null;
            mAdapter = null;
            ptr_view = null;
        }
        super.onDestroy();
    }

    private void initFragmentView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter draws mPagination.list itself; items added to that list become visible after
        // a notify call.
        mAdapter = new LoadMoreRecycleAdapter(R.layout.personal_collect_item, PersonalCollectVideoViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        viewRefresh();
        // In normal mode a tap dispatches a detail route built from the item's id; showNoCheck
        // later installs a different handler that dispatches the item's play URL instead.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> efficientAdapter, View view, CollectVideoBean collectVideoBean, int i) {
                Dispatcher.dispatch("native://dianbo/?act=detail&id=" + collectVideoBean.getId());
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
        // The list is emptied before the fetch so the response rebuilds it from its first page.
        mPagination.clear();
        mPagination.reset();
        getHttpData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        getHttpData();
    }

    private static void getHttpData() {
        // Both refresh and load-more pass through this check, so nothing is requested once the end
        // flag is set.
        if (mPagination.end) return;
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getVodCollectData(AppCenter.INSTANCE.appConfig().getCityId(), mPagination.page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CollectVideoBean>>(mActivity) {

                    @Override
                    protected void onHandleSuccess(MetaData<CollectVideoBean> data) {
                        // The fragment may have been destroyed while the request was in flight;
                        // returning here also skips the end check and pageAdd, so the pagination
                        // is left as it was.
                        if (ptr_view == null || mAdapter == null) return;
                        // current_page reaching page_count, e.g. 2 of 2, marks the end.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }

                        if (data.getItems() != null) {
                            mPagination.list.addAll(data.getItems());
                        }

                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success, so after an error the next attempt
                        // asks for the same page.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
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

    /**
     * Enters selection mode: every loaded item shows its checkbox, pull-to-refresh is turned off
     * and load-more is replaced by a no-op, so the list cannot change during a selection. It needs
     * a live, set-up instance, since mAdapter and ptr_view are used without null checks.
     */
    public static void showCanCheck() {
        for (CollectVideoBean bean : mPagination.list) {
            bean.checkStat = true;
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(false);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        // While selecting, a tap flips isCheck on the item at that adapter position and redraws
        // only that row.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> efficientAdapter, View view, CollectVideoBean collectVideoBean, int i) {
                if (mPagination.list.get(i).isCheck) {
                    mPagination.list.get(i).isCheck = false;
                } else {
                    mPagination.list.get(i).isCheck = true;
                }
                mAdapter.notifyItemChanged(i);
            }
        });
    }

    /**
     * Marks every item already in the list as selected and leaves checkStat untouched.
     */
    public static void showCanCheckAll() {
        for (CollectVideoBean bean : mPagination.list) {
            bean.isCheck = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode by clearing both flags on every item, then restoring refresh,
     * load-more and a click handler.
     */
    public static void showNoCheck() {
        for (CollectVideoBean bean : mPagination.list) {
            bean.checkStat = false;
            bean.isCheck = false;
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(true);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Calls getHttpData directly, so its end check still applies.
                VideoCollectFragment.getHttpData();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> efficientAdapter, View view, CollectVideoBean collectVideoBean, int i) {
                // After this call, a tap outside selection mode dispatches the item's play URL
                // with the activity as context.
                Dispatcher.dispatch(collectVideoBean.getPlay_url(), mActivity);
            }
        });
    }

    /**
     * Deletes every item whose isCheck is set. The ids are joined with commas and the trailing
     * comma is cut, e.g. ids 3 and 7 give "3,7," and then "3,7"; with nothing checked it returns
     * before any request.
     */
    public static void deleteHttpData() {
        List <CollectVideoBean> removelist = new ArrayList<>() ;
        String ids = "";
        for (CollectVideoBean bean : mPagination.list) {
            if(bean.isCheck){
                removelist.add(bean);
                ids+=bean.id+",";
            }
        }
        if(ids.length()==0)
            return;
        ids = ids.substring(0,ids.length()-1);
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .deleteVodCollectData(AppCenter.INSTANCE.appConfig().getCityId(), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult result) {
                        // Only a result code of 0 removes the collected beans from the list; other
                        // codes leave it unchanged, and onError does nothing.
                        if (result.getCode() == 0) {
                            mPagination.list.removeAll(removelist);
                            // The adapter may have been nulled by onDestroy before the response
                            // arrived.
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
