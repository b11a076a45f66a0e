/*
 * Shows one of two activity lists for the current user in a pull-to-refresh RecyclerView, chosen
 * by the "type" argument: 1 loads the interested list through getFavorite, and any other value
 * loads the joined list through getJoined. initView wires pull-down refresh, last-item load-more
 * and item clicks, then starts the first load. Each response goes through loadSuccess, which wraps
 * the returned items, adds them to mPagination and redraws the adapter, while both stream end
 * paths stop the refresh and load-more indicators.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.MyListRecycleAdapter;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.MyActivityEntity;
import com.synero.module.saasactivity.services.ActivityService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActivityMyFragment extends BaseFragment {
    private Pagination<MyActivityEntity> mPagination = new Pagination<>();
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_view;
    private MyListRecycleAdapter mAdapter;
    //0 我报名 1 我关注
    private int tabType = 0;

    /**
     * Stores index under the "type" key, which onCreate reads back into tabType, so the tab choice
     * travels in the fragment arguments.
     */
    public static ActivityMyFragment newInstance(int index) {
        ActivityMyFragment fragment = new ActivityMyFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", index);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tabType must be set before initView, because initView ends with the first
        // loadActivityList call, which branches on tabType; a missing bundle or key leaves it at
        // 0, the joined list.
        if(getArguments() != null)
        {
            tabType = getArguments().getInt("type",0);
        }
        setContentView(R.layout.activity_my_fragment);
        initView();
    }

    private void initView() {
        // Adapter and item listener go on the inner RecyclerView from getRefreshableView, while
        // refresh and load-more listeners go on the ptr_view wrapper.
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        //创建默认的线性LayoutManager
        initVerticalRecycleView(mRecyclerView);
        //创建并设置Adapter
        mAdapter = new MyListRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down starts again from page 1 with reset pagination; loadSuccess also
                // clears rows when the response reports page 1.
                mPagination.reset();
                loadActivityList(1);
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more is skipped once mPagination.end is set; loadSuccess calls end() when
                // the response reports the last page.
                if (!mPagination.end) {
                    loadActivityList(mPagination.page);
                }
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MyActivityEntity>() {
            @Override
            public void onItemClick(EfficientAdapter<MyActivityEntity> adapter, View view, MyActivityEntity item, int position) {
                // Only rows holding an ActivityItemEntity have a URL to hand to Dispatcher; others
                // ignore the click.
                if (item.itemEntity != null)
                    Dispatcher.dispatch(item.itemEntity.getUrl(),getContext());
            }
        });
        loadActivityList(1);
    }

    //加载我关注或我报名的活动列表
    private void loadActivityList(final int page) {
        // The request runs on a new thread and results arrive on the main thread, so loadSuccess
        // and the ptr_view calls can touch views; the two branches differ only in the endpoint
        // called.
        if(tabType == 1) {
            HttpFactory.INSTANCE.getService(ActivityService.class)
                    .getFavorite("1")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {

                        @Override
                        protected void onHandleSuccess(ActivityListDTO dto) {
                            loadSuccess(dto);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg error) {
                            super.onHandleError(error);
                        }

                        @Override
                        public void onError(Throwable tr) {
                            // A stream ends with either onError or onComplete, so stopping both
                            // indicators in each keeps a failed request from leaving the spinner
                            // running.
                            super.onError(tr);
                            ptr_view.onRefreshComplete();
                            ptr_view.onLoadingMoreComplete();
                        }

                        @Override
                        public void onComplete() {
                            // 关闭刷新动画
                            super.onComplete();
                            ptr_view.onRefreshComplete();
                            ptr_view.onLoadingMoreComplete();
                        }
                    });
        }else{
            HttpFactory.INSTANCE.getService(ActivityService.class)
                    .getJoined("1")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {

                        @Override
                        protected void onHandleSuccess(ActivityListDTO dto) {
                            loadSuccess(dto);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg error) {
                            super.onHandleError(error);
                        }

                        @Override
                        public void onError(Throwable tr) {
                            super.onError(tr);
                            ptr_view.onRefreshComplete();
                            ptr_view.onLoadingMoreComplete();
                        }

                        @Override
                        public void onComplete() {
                            // 关闭刷新动画
                            super.onComplete();
                            ptr_view.onRefreshComplete();
                            ptr_view.onLoadingMoreComplete();
                        }
                    });
        }
    }

    /**
     * Example: current_page 1 of page_count 3 clears old rows, appends the new ones and leaves
     * loading open; current_page 3 of 3 calls end(), so the last-item listener stops asking for
     * more.
     */
    private void loadSuccess(ActivityListDTO dto)
    {
        if (dto.get_meta().getCurrent_page() == 1) {
            mPagination.clear();
        }
        if (dto.get_meta().getCurrent_page() >= dto.get_meta().getPage_count()) {
            mPagination.end();
        }
        for(int i = 0;i<dto.getItems().size();i++){
            ActivityItemEntity iEntity = dto.getItems().get(i);
            MyActivityEntity entity = new MyActivityEntity();
            // Every row is marked type 1 and keeps the raw item in itemEntity, which the click
            // listener reads for the URL.
            entity.type = 1;
            entity.itemEntity = iEntity;
            mPagination.add(entity);
        }
        // The whole data set is redrawn because rows may have been cleared as well as appended.
        mAdapter.notifyDataSetChanged();
        // Runs after the rows are added; onLastItemVisible passes mPagination.page to the next
        // load.
        mPagination.pageAdd();
    }
}
