/*
 * Shows the user's current credit balance with two switchable panels: a paged grid of credit-mall
 * goods and a flat list of credit-earning task rules. Each onResume calls viewRefresh. That resets
 * the goods pagination and fires two independent requests on the io scheduler, whose results are
 * handled on the main thread: getHttpGrid fetches one page of goods, and getDataList fetches the
 * balance and the tasks. The grid loads further pages when it is scrolled to its last item, as
 * long as the pagination is not marked ended. Which panel is showing is held only in view
 * visibility, and getHttpGrid reads iv_line_1's visibility to decide whether to show the grid or
 * fall back to the rules.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGridAdapter;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreRuleViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PersonalMyScoreActivity extends BaseWiseActivity {
    private TextView tv_all_credit;
    private LinearLayout ll_tab;
    private Button btn_1, btn_2;
    private ImageView iv_line_1, iv_line_2;
    private LinearLayout ll_mall_top;
    private TextView tv_mall_left, tv_mall_right;
    private GridView ptr_view_1;
    private CreditMallGridAdapter mAdapter_1;
    private PullToRefreshRecycleView ptr_view_2;
    private RecyclerView mRView_2;
    private LoadMoreRecycleAdapter mAdapter_2;
    /**
     * Paging state for the goods grid: it holds the next page to request and the end flag, and the
     * grid's adapter and item clicks both read its list.
     */
    private Pagination<CreditMallGoodsBean> mPagination = new Pagination<>();
    /**
     * Flattened rule rows for mAdapter_2, with each task's header row followed by its item rows;
     * getDataList rebuilds it from scratch.
     */
    private ArrayList<ScoreHomeBean.TaskInfoBean> ruleList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_score_activity);
        CommonTitle title = setTitleView("我的" + PersonalConstant.CreditName);
        // The right title action opens the credit log screen.
        title.setRightText("明细");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle titleView, View clickView) {
                viewBack();
            }

            @Override
            public void onRight2Clicked(CommonTitle titleView, View clickView) {

            }

            @Override
            public void onRightClicked(CommonTitle titleView, View clickView) {
                startActivity(new Intent(PersonalMyScoreActivity.this, PersonalMyScoreLogsActivity.class));
            }
        });

        initView();
    }

    private void initView() {
        TextView tv_now_title = (TextView) findViewById(R.id.tv_now_title);
        tv_now_title.setText("当前" + PersonalConstant.CreditName);
        tv_all_credit = (TextView) findViewById(R.id.tv_all_credit);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        iv_line_1 = (ImageView) findViewById(R.id.iv_line_1);
        iv_line_2 = (ImageView) findViewById(R.id.iv_line_2);

        ll_mall_top = (LinearLayout) findViewById(R.id.ll_mall_top);
        tv_mall_left = (TextView) findViewById(R.id.tv_mall_left);
        tv_mall_right = (TextView) findViewById(R.id.tv_mall_right);
        ptr_view_1 = (GridView) findViewById(R.id.ptr_view_1);
        tv_mall_left.setText(PersonalConstant.CreditName + "兑换");

        mAdapter_1 = new CreditMallGridAdapter(getContext(), PersonalConstant.CreditName, mPagination.list);
        ptr_view_1.setAdapter(mAdapter_1);
        ptr_view_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallGoodsDetailActivity.class);
                // position indexes mPagination.list directly, the list the grid adapter was built
                // from, so the detail screen gets the id of the tapped goods.
                intent.putExtra("goods_id", mPagination.list.get(position).getId());
                startActivity(intent);
            }
        });
        ptr_view_1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        if (!mPagination.end) {
                            // mPagination.page already points at the next page because each
                            // successful load calls pageAdd; e.g. with 20 items in the grid,
                            // coming to rest with item 19 as the last visible one requests the
                            // following page.
                            getHttpGrid();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        tv_mall_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallOrderActivity.class);
                startActivity(intent);
            }
        });
        ptr_view_2 = (PullToRefreshRecycleView) findViewById(R.id.ptr_view_2);
        // Pull-down is off for the rules list; it is reloaded by viewRefresh on every onResume
        // instead.
        ptr_view_2.setPullToRefreshEnabled(false);
        mRView_2 = ptr_view_2.getRefreshableView();
        initVerticalRecycleView(mRView_2);
        // Header rows and item rows in ruleList share this one layout and ScoreRuleViewHolder.
        mAdapter_2 = new LoadMoreRecycleAdapter<ScoreHomeBean.TaskInfoBean>(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, ruleList);
        mRView_2.setAdapter(mAdapter_2);

        // Tab switching only changes visibility and colours and reloads nothing; iv_line_1 being
        // visible is what getHttpGrid later treats as the goods tab being selected, so keep the
        // two in step.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_1.setVisibility(View.VISIBLE);
                ll_mall_top.setVisibility(View.VISIBLE);
                ptr_view_2.setVisibility(View.GONE);
                btn_1.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn_2.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_1.setVisibility(View.VISIBLE);
                iv_line_2.setVisibility(View.GONE);
            }
        });
        // The rules tab hides the grid and its header row, while ll_tab itself stays visible.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_2.setVisibility(View.VISIBLE);
                ptr_view_1.setVisibility(View.GONE);
                ll_mall_top.setVisibility(View.GONE);
                btn_2.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn_1.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_2.setVisibility(View.VISIBLE);
                iv_line_1.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Back to page 1, so the first page replaces the goods instead of appending the next one.
        mPagination.reset();
        // The two requests run concurrently with no ordering between them, and each shows and
        // dismisses the progress dialog on its own.
        getHttpGrid();
        getDataList();
    }

    // 显示商城物品
    private void showMallGridView() {
        ll_tab.setVisibility(View.VISIBLE);
        ll_mall_top.setVisibility(View.VISIBLE);
        ptr_view_1.setVisibility(View.VISIBLE);
    }

    // 隐藏商城物品，直接显示规则
    private void hideMallGridView() {
        // Used when the goods list is empty: the tab row is hidden as well, which leaves the rules
        // list as the only panel.
        ll_tab.setVisibility(View.GONE);
        ll_mall_top.setVisibility(View.GONE);
        ptr_view_1.setVisibility(View.GONE);
        ptr_view_2.setVisibility(View.VISIBLE);
    }

    private void getHttpGrid() {
        showDialog();
        // The page number is sent as a string; subscribeOn/observeOn run the call on the io
        // scheduler and deliver the callbacks on the main thread, so the handlers can touch views.
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallGoodsList("" + mPagination.page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<CreditMallGoodsBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<CreditMallGoodsBean> bean) {
                dismissDialog();
                // A first-page response replaces whatever the grid held, as after viewRefresh;
                // later pages are appended.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                // Marks the last page so the scroll listener stops asking for more: e.g.
                // current_page 3 with page_count 3 ends paging, and so does any current_page
                // beyond page_count.
                if (bean.get_meta().current_page >= bean.get_meta().page_count) {
                    mPagination.end();
                }
                if (bean.getItems() != null && bean.getItems().size() > 0) {
                    mPagination.addAll(bean.getItems());
                }
                // Only while the goods tab is selected: an empty goods list hides the tab row and
                // grid so the rules are shown alone, and a non-empty one brings them back. With
                // the rules tab selected, nothing is toggled.
                if (iv_line_1.getVisibility() == View.VISIBLE) {
                    if (mPagination.list.size() > 0) {
                        showMallGridView();
                    } else {
                        hideMallGridView();
                    }
                }
                mAdapter_1.notifyDataSetChanged();
                // The page advances only on success, so after an error the next scroll-triggered
                // load asks for the same page again.
                mPagination.pageAdd();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                // Paging state is left unchanged on failure; the base observer's error handling
                // runs before the dialog is dismissed.
                dismissDialog();
            }
        });
    }

    // 获取积分任务列表
    private void getDataList() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ScoreHomeBean>(getContext()) {
            @Override
            protected void onHandleSuccess(ScoreHomeBean scoreHomeBean) {
                dismissDialog();

                // A null balance is shown as an empty string instead of keeping the previous
                // value.
                tv_all_credit.setText(scoreHomeBean.getMy_credit() == null ? "" : scoreHomeBean.getMy_credit());

                // Cleared before rebuilding so that repeated onResume calls don't stack copies of
                // the rules.
                ruleList.clear();
                if (scoreHomeBean.getTask_info() != null && scoreHomeBean.getTask_info().size() > 0) {
                    // Each task becomes one header row carrying id, name and desc, followed by one
                    // row per sub-item carrying the task's show_scores and just that item; e.g.
                    // two tasks with 3 and 1 items give 2 + 4 = 6 rows.
                    for (ScoreHomeBean.TaskInfoBean bean : scoreHomeBean.getTask_info()) {
                        ScoreHomeBean.TaskInfoBean headBean = new ScoreHomeBean.TaskInfoBean();
                        headBean.setId(bean.getId());
                        headBean.setName(bean.getName());
                        headBean.setDesc(bean.getDesc());
                        ruleList.add(headBean);
                        for (ScoreHomeBean.TaskInfoBean.ItemsBean itemsBean : bean.getItems()) {
                            ScoreHomeBean.TaskInfoBean itemBean = new ScoreHomeBean.TaskInfoBean();
                            itemBean.setShow_scores(bean.getShow_scores());
                            itemBean.getItems().add(itemsBean);
                            ruleList.add(itemBean);
                        }
                    }
                }
                // Notified even when no tasks came back, so an empty response clears the list on
                // screen.
                mAdapter_2.notifyDataSetChanged();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                dismissDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both panels each time the screen comes to the foreground: on first start after
        // onCreate, and on return from the detail, order or log screens it launches.
        viewRefresh();
    }
}
