/*
 * Shows the streamer-show rooms as a paged list with pull-to-refresh. A refresh resets the
 * pagination and loads page 1, and reaching the last visible item loads the next page until the
 * server reports the last page. The auto-play setting is fetched separately and stamped onto rooms
 * whose state is 2, both as pages arrive and when the setting arrives after them. A refresh
 * counter lets replies from an older refresh be discarded. onResume and onPause record visit
 * timing and dispatch a visit-log URI when the screen is left.
 */
package com.synero.module.mastershow.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.api.MasterShowApi;
import com.synero.module.mastershow.bean.PlaySettingModel;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.viewholder.MasterShowMainListViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

/**
 * 主列表界面
 */
public class MasterMainListFragment extends BaseFragment {

    /**
     * Holds the page cursor, the end flag and the row list handed to the adapter. Every change to
     * this list is followed by notifyDataSetChanged.
     */
    private Pagination<RoomBean> mPagination = new Pagination<>();
    /**
     * Generation counter raised on each refresh. For example, a page-2 request sent at count 3
     * whose reply lands after a pull-to-refresh (count 4) is dropped.
     */
    private int mRefreshCount;

    //toggle recyclerview data
    private LoadMoreRecycleAdapter<RoomBean> moreRecycleAdapter;
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    /**
     * Auto-play value given to state-2 rooms until getPlaySetting succeeds.
     */
    private String playSetting ="1";

    /**
     * Stores showTitle in the fragment arguments, so it is still there when the system recreates
     * the fragment.
     */
    public static MasterMainListFragment newInstance(boolean showTitle) {

        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        MasterMainListFragment fragment = new MasterMainListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mastershow_main_list_fragment);

        // Without arguments, or with showTitle false, no title bar is set. Inside this branch the
        // ternary always yields VISIBLE.
        if (getArguments() != null) {
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            if (showTitle) {
                setTitleView("主播秀").getLeftImage().setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
        }
        // Views must exist before either request starts, because both callbacks touch the adapter
        // and the refresh view.
        initView();
        getPlaySetting();
        viewRefresh();

    }

    /**
     * 初始化view
     */
    private void initView() {
        pullToRefreshRecycleView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.mainListRecycleView);
        mRecyclerView = pullToRefreshRecycleView.getRefreshableView();
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 0, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));
        // The adapter is built over mPagination.list, the same list the callbacks clear and append
        // to.
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.mastershow_video_list_item, MasterShowMainListViewHolder.class, mPagination.list);

        mRecyclerView.setAdapter(moreRecycleAdapter);

        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Both requests run at once; if the list arrives first, the setting callback restamps
        // its replay rooms.
        getPlaySetting();
        mRefreshCount++;
        mPagination.reset();
        getMainListData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the end flag is set, scrolling to the bottom requests nothing more until the next
        // refresh.
        if (!mPagination.end) {
            getMainListData();
        }
    }

    private void getPlaySetting(){
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getPlaySetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlaySettingModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PlaySettingModel playSettingModel) {
                        // Rooms loaded after this callback get the new value, and state 2 rooms
                        // already in the list are updated to it as well.
                        playSetting = playSettingModel.getZhuboxiu_auto_play();
                        for (RoomBean room : mPagination.list) {
                            if (room.getState() == 2) {
                                room.setPlaysetting(playSetting);
                            }
                        }
                        // Rebinds rows whose playsetting just changed.
                        moreRecycleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed setting request shows the no-internet overlay, and playSetting
                        // keeps its previous value.
                        showNoInternetNotice();
                    }
                });
}

    /**
     * 获取主列表数据
     */
    private void getMainListData() {
        // Snapshot of the generation, compared again when the reply arrives.
        final int refreshCount = mRefreshCount;
        // The page number comes from the pagination and the page size is fixed at 15. In RxJava
        // the position of subscribeOn does not matter, so the request still runs on io and results
        // arrive on the main thread.
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getRooms(mPagination.page + "", "15")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<RoomBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<RoomBean> roomBeanMetaData) {
                        // A stale reply must not clear or extend the list of a newer refresh.
                        if (refreshCount != mRefreshCount) {
                            return;
                        }
                        // On page 1 the list is cleared, so a refresh replaces the rows instead of
                        // appending to them.
                        if (mPagination.page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, current_page 3 with page_count 3 marks the end. An empty
                        // result whose page_count is 0 also ends paging at once.
                        if (roomBeanMetaData.get_meta().getCurrent_page() >= roomBeanMetaData.get_meta().getPage_count()) {
                            mPagination.end();
                        }
                        // State-2 rooms get whatever setting is known now. A later setting reply
                        // updates them again.
                        for(int i=0;i<roomBeanMetaData.getItems().size();i++){
                            if(roomBeanMetaData.getItems().get(i).getState()==2){
                                roomBeanMetaData.getItems().get(i).setPlaysetting(playSetting);
                            }
                        }
                        // The page is advanced only after a successful reply, so the next load
                        // asks for the following page.
                        mPagination.pageAdd();
                        mPagination.list.addAll(roomBeanMetaData.getItems());
                        moreRecycleAdapter.notifyDataSetChanged();
                        // Both indicators are stopped because this single method serves both
                        // refresh and load-more.
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError passes through onHandleError above, which stops the
                        // refresh and load-more indicators.
                        showNoInternetNotice();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time under TAG and the dispatch URI that the visit log in onPause reads
        // back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41800?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Records the exit time, then builds a visit-log bean from the stored entry, exit and stay
        // times and the dispatch values. The bean is serialized to JSON and URL-encoded into the
        // detail parameter of a nativestat dispatch.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                "" + unique_id, "41800", "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "0", "主播秀", "", "", "", "",
                ""))));
        // Clears the dispatch stored in onResume once it has been logged.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * show no internet layout.
     */
    private void showNoInternetNotice() {
        // The click listener is attached again each time the overlay is shown, replacing the
        // previous one.
        final RelativeLayout rlNotInternet = (RelativeLayout) getContentView().findViewById(R.id.rlNoInternet);
        rlNotInternet.setVisibility(View.VISIBLE);
        Button reConnectButton = (Button) getContentView().findViewById(R.id.reConnectButton);
        reConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the network is connected, the list is refreshed and the overlay hidden;
                // otherwise the overlay stays visible and nothing is requested.
                if (NetworkUtils.isConnected()) {
                    viewRefresh();
                    rlNotInternet.setVisibility(View.GONE);
                } else {
                    rlNotInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
