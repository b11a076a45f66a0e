/*
 * Lets the user pick one or more group tags from a list fetched from the server, with the groups
 * passed in the intent already selected. The selection is kept in two parallel lists of ids and
 * names, filled first from the intent extras and then changed by item taps, each of which flips
 * the item's flag. Pressing 完成 joins both lists with commas. When the "from" extra is
 * MainActivity, the ids are posted to the server. Otherwise the ids and names go to the Dispatcher
 * callback registered under the "callBackId" extra, and the screen closes.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GroupSelectBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.SelectAreaViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PersonalSelectAreaActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<GroupSelectBean> mAdapter;// 内容适配器
    private Pagination<GroupSelectBean> mPagination = new Pagination<>();// 内容数据实体
    /**
     * Ids and names are added in the same order, so the joined strings line up. Deselecting
     * removes by value, which takes out only the first matching entry; two groups with the same
     * name share one removal.
     */
    private ArrayList<String> groupsId = new ArrayList<>();
    private ArrayList<String> groupsName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_select_area);
        CommonTitle title = setTitleView("选择标签");
        title.setRightText("完成");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View view) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View view) {
                // toString gives for example "[3, 7]", and stripping spaces and brackets turns it
                // into "3,7". Spaces inside a name are removed as well.
                String select_group_id = groupsId.toString().replace(" ", "").replace("[", "").replace("]", "");
                String select_group_name = groupsName.toString().replace(" ", "").replace("[", "").replace("]", "");
                // Both joined strings must be non-empty, so at least one tag has to be selected.
                if (!TextUtils.isEmpty(select_group_id) && !TextUtils.isEmpty(select_group_name)) {
                    String from = getIntent().getStringExtra("from");
                    // From MainActivity the screen closes only after the server accepts the tags.
                    // From anywhere else the selection is handed back and the screen closes at
                    // once.
                    if ("MainActivity".equals(from)) {
                        // 提交所选标签
                        doGroupFinish(select_group_id);
                    } else {
                        onSelectGroupCallBack(select_group_id, select_group_name);
                        viewBack();
                    }
                } else {
                    showToast("请选择标签");
                }
            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View view) {

            }
        });
        getIntentData();
        findView();
        getHttpData();
    }

    /**
     * 返回到标签设置那个页面的数据
     */
    private void onSelectGroupCallBack(String select_group_id, String select_group_name) {
        // If callBackId is missing or empty, or no listener is registered for it, nothing is sent
        // back, but the caller still closes the screen.
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", select_group_id);
                params.put("name", select_group_name);
                callBack.onBack(params, this);
            }
        }
    }

    /**
     * 获得数据
     */
    private void getIntentData() {
        /**接收页面传递过来的数据*/
        groupsId.clear();
        groupsName.clear();
        // A missing extra becomes "". Splitting "" on commas yields one empty element, which the
        // remove calls below drop, while "3,7" becomes the entries 3 and 7.
        String select_group_id = (this.getIntent().getStringExtra("select_group_id") == null ? "" : this.getIntent().getStringExtra("select_group_id"));
        String select_group_name = (this.getIntent().getStringExtra("select_group_name") == null ? "" : this.getIntent().getStringExtra("select_group_name"));

        String[] ids = select_group_id.split(",");
        groupsId.addAll(Arrays.asList(ids));
        String[] group_names = select_group_name.split(",");
        groupsName.addAll(Arrays.asList(group_names));

        // remove("") takes out only one empty entry, the one a missing or empty extra produces.
        groupsId.remove("");
        groupsName.remove("");
    }

    /**
     * 布局
     */
    private void findView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        // Pull-to-refresh is off, so the list is loaded only once, from onCreate.
        mRefreshListView.setPullToRefreshEnabled(false);
        initVerticalRecycleView(mRecyclerView);

        // 适配器
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_selact_area_item, SelectAreaViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<GroupSelectBean>() {
            @Override
            public void onItemClick(EfficientAdapter<GroupSelectBean> groupSelectBeanEfficientAdapter, View view, GroupSelectBean groupSelectBean, int i) {
                // Each tap flips the flag and updates both lists together, then redraws just that
                // row.
                if (groupSelectBean.isSeclect) {
                    groupSelectBean.isSeclect = false;
                    groupsId.remove(groupSelectBean.getId());
                    groupsName.remove(groupSelectBean.getName());
                } else {
                    groupSelectBean.isSeclect = true;
                    groupsId.add(groupSelectBean.getId());
                    groupsName.add(groupSelectBean.getName());
                }
                mAdapter.notifyItemChanged(i);
            }
        });
    }

    private void getHttpData() {
        showDialog();
        HttpPersonalService.getGroups(TAG, "1", new CallBack<List<GroupSelectBean>>() {

            @Override
            public void onSuccess(List<GroupSelectBean> groupSelectBeans) {
                dismissDialog();
                // The list is cleared before the null check, so a null reply leaves it empty.
                mPagination.clear();
                if (groupSelectBeans != null) {
                    for (GroupSelectBean bean : groupSelectBeans) {
                        // Selection comes from comparing ids with those passed in; names are not
                        // compared. This is how earlier choices show as selected.
                        if (groupsId.contains(bean.getId()))
                            bean.isSeclect = true;
                        else
                            bean.isSeclect = false;
                    }
                    mPagination.addAll(groupSelectBeans);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                // The failure toast shows the error code followed by its message.
                showToast(error.code + "  " + error.msg);
            }
        });
    }

    private void doGroupFinish(String tags) {
        showDialog();
        // The comma-joined ids are sent as the tags. Success shows a toast and closes the screen;
        // failure keeps it open so the user can try again.
        HttpPersonalService.postGroupsRelation(TAG, tags, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                dismissDialog();
                showToast("修改成功");
                viewBack();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
