/*
 * Shows a paged, pull-to-refresh list of credit log entries for the type passed in through
 * newInstance, fetched with PersonalApi.getCreditDetail. Both refresh and load-more go through
 * getDataList, which shares the Pagination with the adapter: the adapter draws mPagination.list
 * directly, so adding to that list and notifying is how rows appear. Each entry received gets a
 * month label, which is blanked when an earlier entry in the list already carries the same label,
 * so each month shows its header once. The page counter advances only after a successful response,
 * and the end flag stops further load-more requests.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreLogsViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 积分记录
 */
public class PersonalScoreLogsFragment extends BaseFragment {
    private BaseWiseActivity mActivity;
    private View view;
    private LoadMoreRecycleAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private PullToRefreshRecycleView ptr_view;
    /**
     * Owns the list the adapter displays, along with the current page and end flag; refresh,
     * load-more and the response callbacks all read and change it.
     */
    private Pagination<CreditLogBean> mPagination = new Pagination<>();
    /**
     * Query type sent with every request; it is an empty string when the bundle lacks the key, and
     * stays null if no arguments were set at all.
     */
    public String type;

    /**
     * Puts type into the arguments bundle so it survives fragment recreation; onCreate reads it
     * back under the same key.
     */
    public static PersonalScoreLogsFragment newInstance(String type) {
        PersonalScoreLogsFragment fragment = new PersonalScoreLogsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            type = getArguments().getString("type", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so when the view is requested again the
        // same hierarchy, adapter and listeners are reused instead of being built a second time.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_score_logs_fragment, null);
            ptr_view = view.findViewById(R.id.ptr_view);
            ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
            mRecyclerView = ptr_view.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);
            // The adapter is given the pagination's own list, so later additions to
            // mPagination.list only need a notify call to show.
            mAdapter = new LoadMoreRecycleAdapter(R.layout.personal_score_logs_item, ScoreLogsViewHolder.class, mPagination.list);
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
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts a fresh load from the first page, including when the cached view
        // is returned again.
        viewRefresh();
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * Expects the adapter to exist; it is reached only from request callbacks started after the
     * view was built.
     */
    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    @Override
    public void viewRefresh() {
        // The reset runs before the request so getDataList gets the pagination's starting page;
        // the old rows stay visible until the response clears them.
        mPagination.reset();
        setFoodView();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has been reported, scrolling to the bottom sends no further requests.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    private void getDataList(int page) {
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditDetail(type, page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditLogData<CreditLogBean, CreditLogMonthBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditLogData<CreditLogBean, CreditLogMonthBean> creditLogBeanCreditLogData) {
                        // Clearing only for page 1 means a refresh replaces the rows, while later
                        // pages are appended to them.
                        if (page == 1) {
                            mPagination.clear();
                        }
                        // cur_page reaching total_page marks the end, e.g. cur_page 3 of
                        // total_page 3, so viewLoadMore stops fetching; a result with total_page 0
                        // also ends at once.
                        if (creditLogBeanCreditLogData.cur_page >= creditLogBeanCreditLogData.total_page) {
                            mPagination.end();
                        }
                        if (creditLogBeanCreditLogData.getList_data() != null) {
                            for (CreditLogBean bean : creditLogBeanCreditLogData.getList_data()) {
                                String month;

                                // An entry whose create_at contains the current yyyy-MM string is
                                // labelled 本月; every other entry takes the first seven characters
                                // of create_at, which expects that string to begin with a yyyy-MM
                                // date.
                                if (bean.getCreate_at().contains(getYearMonth())) {
                                    month = "本月";
                                    bean.getTimeBean().setMonth("本月");
                                } else if (bean.getCreate_at().contains(getYear())) {
                                    month = bean.getCreate_at().substring(0, 7);
                                    bean.getTimeBean().setMonth(month);
                                } else {
                                    month = bean.getCreate_at().substring(0, 7);
                                    bean.getTimeBean().setMonth(month);
                                }
                                // Blanks the label when any row already in the list has the same
                                // one, so only the first row of each month keeps a header: with A
                                // labelled 本月 and B blank, a new entry C from this month matches A
                                // and is blanked. Rows that were already blanked hold an empty
                                // label and never match.
                                for (CreditLogBean timeBean : mPagination.list) {
                                    if (month.equals(timeBean.getTimeBean().getMonth())) {
                                        bean.getTimeBean().setMonth("");
                                    }
                                }
                                mPagination.add(bean);
                            }
                        }
                        // Shows the empty layout only when nothing has been loaded at all.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances only here, so a failed request leaves it unchanged and
                        // the next load-more asks for the same page again.
                        mPagination.pageAdd();
                        removeFooterView();
                        // Both completion calls run because this one callback serves both refresh
                        // and load-more.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        removeFooterView();
                        // On failure the existing rows are kept; the empty layout appears only if
                        // there were none.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                            mAdapter.notifyDataSetChanged();
                        }
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Builds a new formatter on each call with the device's default time zone and locale, and
     * returns the current year and month as yyyy-MM.
     */
    public static String getYearMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");  // 设置日期格式
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Works like getYearMonth but returns only the four-digit year.
     */
    public static String getYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");  // 设置日期格式
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
