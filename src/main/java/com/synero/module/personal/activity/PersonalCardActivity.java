/*
 * Shows the user's card-type "1" coupons in a pull-to-refresh list that loads one page per
 * request. onCreate builds the list, footers and listeners, then requests the current page.
 * Pulling to refresh and reaching the last row both go through getMyDiscount. Its callback fills
 * mPagination, turns each amount from hundredths into a two-decimal string and decides whether
 * more pages remain. mRefreshCount is shared by refresh and the callback so that replies to
 * requests made before the latest refresh are dropped.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class PersonalCardActivity extends BaseWiseActivity {

    private CardCouponsAdapter mAdapter;
    private PullToRefreshListView mRefreshListView;
    private LinearLayout ll_see_card;
    private ListView mListView;
    private View mFootView;
    /**
     * Footer shown once the last page has loaded; its ll_see_card row opens
     * PersonalCardInvalidActivity.
     */
    private View mMoreView;
    private HttpPersonalService service = new HttpPersonalService();

    private Pagination<CardBean> mPagination = new Pagination<CardBean>();
    /**
     * Raised on each refresh; each request captures it so its reply can tell whether a newer
     * refresh has started.
     */
    private int mRefreshCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_card_activity);

        setTitleView("卡券包");

        initView();

        getMyDiscount("1", mPagination.page);
    }

    private void initView() {

        mMoreView = LayoutInflater.from(getContext()).inflate(R.layout.card_more_view, null);
        ll_see_card = (LinearLayout) mMoreView.findViewById(R.id.ll_see_card);
        ll_see_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PersonalCardInvalidActivity.class));

            }
        });

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.my_card_list);
        mListView = mRefreshListView.getRefreshableView();

        mListView.setDividerHeight( 0);
        mListView.setSelector(ContextCompat.getDrawable(getContext(), android.R.color.transparent));

        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.common_more_footer, null);
        // Checked on the fresh Pagination, so the loading footer is added unless it already
        // reports the end.
        if (!mPagination.end) {
            mListView.addFooterView(mFootView);
        }

        // Built on mPagination.list with card type "1"; the request callback fills the pagination,
        // then calls notifyDataSetChanged to redraw.
        mAdapter = new CardCouponsAdapter(getContext(), "1", mPagination.list);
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CardBean bean = (CardBean) adapterView.getItemAtPosition(i);
                // footer rows carry no card
                if (bean == null) {
                    return;
                }
                startActivity(new Intent(getContext(), PersonalCardDetailActivity.class).putExtra("item_id", bean.id));

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this screen runs inside a parent activity, key presses go to the parent, which
        // handles back and other keys.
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
        // The counter moves before the new request, so any reply still in flight from earlier
        // pages fails the check in onSuccess and is ignored.
        mRefreshCount++;
        mPagination.reset();
        // The invalid-cards footer is taken off so the refreshed list starts without it; the
        // callback adds it back when the last page arrives.
        removeMoreView();
        getMyDiscount("1", mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getMyDiscount("1", mPagination.page);
        }
    }

    public void removeFooterView() {
        mListView.removeFooterView(mFootView);
    }

    public void removeMoreView() {
        mListView.removeFooterView(mMoreView);
    }

    public void addMoreView() {
        mListView.addFooterView(mMoreView);
    }

    public void getMyDiscount(String card_type, final int page) {
        showDialog();
        final int refreshCount = mRefreshCount;
        service.getMyDiscount(TAG, page, card_type, new CallBack<CardListData<CardBean>>() {
            @Override
            public void onSuccess(CardListData<CardBean> cardListData) {
                // A reply from before the latest refresh is discarded, leaving the dialog and the
                // list to the newer request.
                if (refreshCount != mRefreshCount) {
                    return;
                }
                dismissDialog();
                // A reply for page 1 replaces the rows instead of appending, so a refresh does not
                // duplicate cards.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }

                for (int i = 0; i < cardListData.getList().size(); i++) {
                    CardBean cardBean = cardListData.getList().get(i);
                    // reduce_cost arrives in hundredths: "1250" becomes 12.5 after dividing by 100
                    // and is stored as "12.50". A non-numeric value throws NumberFormatException
                    // here.
                    double card_r = Double.parseDouble(cardBean.reduce_cost);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String card_res = df.format(card_r / 100);
                    cardBean.reduce_cost = card_res;
                    mPagination.add(cardBean);
                }
                // Zero pages means no cards, so the empty view is set and the pagination is not
                // marked as ended.
                if (cardListData.total_page == 0) {
                    mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.personal_empty_view, null));
                } else if (page >= cardListData.total_page) {
                    mPagination.end();
                    removeFooterView();
                    addMoreView();
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only after a successful reply, so after a failure the next
                // load-more asks for the same page again.
                mPagination.pageAdd();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
                removeFooterView();
                showToast(errorMsg.msg);
            }
        });
    }

}
