/*
 * Shows the user's saved shipping addresses as a paged list with pull-to-refresh, and opens the
 * add and modify screens. Every reload goes through viewRefresh, which resets the shared
 * Pagination and calls getList. getList's callback merges the server page into mPagination.list,
 * tags the first entry, and closes the refresh and load-more indicators. Reaching the last item
 * calls viewLoadMore, which fetches the next page until the pagination is marked ended. A long
 * press confirms and deletes through the service, then posts message 2 so the Handler reloads;
 * onResume also reloads, so returning from another screen shows fresh data.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.NewAddressBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.MyAddressViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class PersonalAddressActivity extends BaseWiseActivity implements View.OnClickListener {

    /**
     * Holds the page counter, the end flag and the loaded items; getList, viewLoadMore and onClick
     * all read it, and its list is handed to the adapter when the adapter is built.
     */
    private Pagination<NewAddressBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter<NewAddressBean> mAdapter;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LinearLayout add_adrass_layout;

    private HttpPersonalService service = new HttpPersonalService();

    /**
     * Created on the main thread during construction, so it runs there; what == 2 comes only from
     * the delete callback and triggers a reload from the first page, and other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 2 is sent after an address was deleted
            if (msg.what == 2) {
                viewRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_address_activity);
        setTitleView("管理收货地址");

        findviews();
        setclick();
    }

    private void setclick() {
        add_adrass_layout.setOnClickListener(this);
    }

    private void findviews() {
        mRefreshListView = findViewById(R.id.my_adrass_listview);
        mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // Rows are bound by MyAddressViewHolder from mPagination.list, the list that getList fills
        // before calling notifyDataSetChanged.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_address_list_item, MyAddressViewHolder.class, mPagination.list);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewAddressBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewAddressBean> adapter, View view, NewAddressBean model, int position) {
                // A tap opens the modify screen and passes the address id as a string under the
                // key "id"; a null model opens nothing.
                if (model != null) {
                    Intent intent = new Intent(PersonalAddressActivity.this, PersonalAddressModifyActivity.class);
                    intent.putExtra("id", String.valueOf(model.getId()));
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<NewAddressBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<NewAddressBean> adapter, View view, NewAddressBean model, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("您确定要删除此地址？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On success the confirm button shows a toast and posts message 2 to
                        // mHandler, which reloads the list; a failure does nothing, so the deleted
                        // row stays visible.
                        service.deleteAddress(TAG, String.valueOf(model.getId()), new CallBack<DataResult>() {
                            @Override
                            public void onSuccess(DataResult bean) {
                                showToast("删除成功！");
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(ErrorMsg errorMsg) {

                            }
                        });
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        // The footer stays until getList sees the last page and removes it.
        mAdapter.setFootView(R.layout.common_more_footer);
        mRecyclerView.setAdapter(mAdapter);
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

        // setclick runs after findviews, so this lookup is done before the listener is attached.
        add_adrass_layout = (LinearLayout) findViewById(R.id.add_adrass_layout);

    }

    /**
     * Reloads every time the screen returns to the foreground, including the first show after
     * onCreate and the return from the add or modify screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewRefresh();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The request uses mPagination.page, and both callers pass that same value as page, so the
     * page == 1 test matches the page fetched. Example, with the counter at 1 and the server
     * reporting 3 total pages: page 1 clears the old items, adds the new ones and advances the
     * counter to 2; two more last-item events load pages 2 and 3, and at page 3 cur_page >=
     * total_page ends the pagination and drops the footer.
     */
    private void getList(int page){
        service.getAddress(TAG, "" + mPagination.page, new CallBack<ListData<NewAddressBean>>() {
            @Override
            public void onSuccess(ListData<NewAddressBean> listData) {
                if (page == 1) {
                    //刷新
                    mPagination.clear();
                }

                if (listData.cur_page >= listData.total_page) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }

                // A null list from the server adds nothing, but the counter still advances below.
                if(listData.getList()!=null){
                    mPagination.addAll(listData.getList());
                }

                // The first item is tagged "top" after every load, whichever page was fetched.
                if (mPagination.list != null && mPagination.list.size() > 0) {
                    mPagination.list.get(0).setIsTop("top");
                }

                mAdapter.notifyDataSetChanged();
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            // Closes both indicators and shows the common empty layout; the counter is not
            // advanced, so the next load-more asks for the same page again.
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                LogUtils.e(TAG, "" + errorMsg.toString());
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getList(mPagination.page);
    }

    /**
     * Does nothing once the pagination is marked ended, so scrolling past the last page sends no
     * further requests.
     */
    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getList(mPagination.page);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_adrass_layout) {
            Intent intent = new Intent(this, PersonalAddressAddActivity.class);
            // needDefault is "1" only when no address is loaded, so the add screen pre-checks its
            // default box for a first address; with any loaded address it is "0".
            if (mPagination.list != null && mPagination.list.size() > 0) {
                intent.putExtra("needDefault", "0");
            } else {
                intent.putExtra("needDefault", "1");
            }
            startActivity(intent);
            overridePendingTransition(R.anim.personal_enter_left_in, R.anim.personal_enter_out);
        }
    }

}
