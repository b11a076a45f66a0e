/*
 * Lists the user's invalid cards, requested as card type "4", in a pull-to-refresh list that loads
 * one page per request. onCreate creates the service, builds the list and listeners, then requests
 * the current page; refresh and reaching the last row both call getInvalidDiscount. Its callback
 * uses mRefreshCount to drop replies from before the latest refresh. It turns each amount from
 * hundredths into a two-decimal string, appends it to mPagination and marks the end when the last
 * page arrives. Rows have no click handler.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CardCouponsAdapter;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.CardListData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;

public class PersonalCardInvalidActivity extends BaseWiseActivity {
    private CardCouponsAdapter mAdapter;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private View mFootView;
    private HttpPersonalService service;
    private Pagination<CardBean> mPagination = new Pagination<CardBean>();
    private int mRefreshCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_invalid_card_activity);

        setTitleView("已失效卡券");
        // Created before the first request, which uses it.
        service = new HttpPersonalService();
        initView();

        getInvalidDiscount("4", mPagination.page);
    }

    private void initView() {

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.my_card_list);
        mListView = mRefreshListView.getRefreshableView();

        mListView.setDividerHeight(0);
        mListView.setSelector(ContextCompat.getDrawable(getContext(), android.R.color.transparent));

        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.common_more_footer, null);
        // Checked on the fresh Pagination, so the loading footer is added unless it already
        // reports the end.
        if (!mPagination.end) {
            mListView.addFooterView(mFootView);
        }

        // Card type "4" matches the type sent with every request.
        mAdapter = new CardCouponsAdapter(getContext(), "4", mPagination.list);
        mListView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();

            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the parent activity when this screen is embedded in one.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void viewRefresh() {
        // Raising the counter before the request makes replies to earlier requests fail the check
        // in onSuccess.
        mRefreshCount++;
        mPagination.reset();
        getInvalidDiscount("4", mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // No request is sent once the last page has loaded.
        if (!mPagination.end) {
            getInvalidDiscount("4", mPagination.page);
        }
    }

    public void removeFooterView() {
        mListView.removeFooterView(mFootView);
    }

    public void getInvalidDiscount(String card_type, final int page) {
        showDialog();
        final int refreshCount = mRefreshCount;
        // The same service call as the active-card list, differing only in the card_type passed.
        service.getMyDiscount(TAG, page, card_type, new CallBack<CardListData<CardBean>>() {
            @Override
            public void onSuccess(CardListData<CardBean> cardListData) {
                if (refreshCount != mRefreshCount) {
                    return;
                }
                dismissDialog();
                // Page 1 replaces the rows, so a refresh does not append duplicates.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }

                for (int i = 0; i < cardListData.getList().size(); i++) {
                    CardBean cardBean = cardListData.getList().get(i);
                    // Example: "2000" hundredths becomes 20.0 and is stored as "20.00"; a
                    // non-numeric value throws NumberFormatException.
                    double card_r = Double.parseDouble(cardBean.reduce_cost);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String card_res = df.format(card_r / 100);
                    cardBean.reduce_cost = card_res;
                    mPagination.add(cardBean);

                }
                // Zero pages sets the empty view and leaves the pagination open. When page reaches
                // total_page, for example 2 of 2, the end is marked and the loading footer is
                // removed.
                if (cardListData.total_page == 0) {
                    mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.personal_empty_view, null));
                } else if (page >= cardListData.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so a load-more after a failure asks for the
                // same page.
                mPagination.pageAdd();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A failure ends both loading states, removes the loading footer and shows the
                // server's message.
                dismissDialog();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
                removeFooterView();
                showToast(errorMsg.msg);

            }
        });
    }
}
