/*
 * Edits channel subscriptions in two three-column grids, with subscribed channels on top and the
 * rest below. Taps move channels between the two lists and set isChange. The complete button or a
 * long press toggles edit mode, which decides whether tapping a subscribed channel removes it or
 * leaves the screen with its position. Each way out (title back, system back, a tap outside edit
 * mode) saves first when isChange is set. The save writes both lists as JSON, minus fixed channels
 * whose tj is "1", under pid-suffixed keys and raises "user_to_sort". onResume and onPause log
 * visit timing.
 */
package com.synero.module.information.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFCategoryAdapter;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.DragItemHelper;
import com.synero.module.library.widget.RecyclerItemTouchListener;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 频道编辑
 */
public class IFChangeCategoryActivity extends BaseWiseActivity {

    private ArrayList<CategoryBean> channelList = new ArrayList<>(); // 资讯已订阅的频道集合
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<>(); // 未订阅的频道集合
    private IFCategoryAdapter sysAdapter; // 未订阅的适配器
    private IFCategoryAdapter myAdapter; // 已订阅适配器
    private RecyclerView sysRecyclerView;
    private RecyclerView myResyclerView;
    private TextView tv_complete;
    private DragItemHelper dragHelper;
    /**
     * Index at which channels from the bottom grid are inserted into the subscribed list. onCreate
     * sets it to the number of fixed channels (tj "1") in the incoming list, and nothing changes
     * it afterwards.
     */
    private int addposion = 0; //已订阅资讯频道的添加位置
    private String pid = "1";    // 频道id
    /**
     * Set by every tap that moves a channel and by each press of the complete button; when true,
     * leaving the screen writes both lists to preferences.
     */
    private boolean isChange = false; // 退出时是否有改变

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_category_activity);
        pid = getActivity().getIntent().getStringExtra("pid");
        setTitleView("频道订阅").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View v) {
                Intent intent = new Intent();
                intent.putExtra("isorder", "yes");
                // 本页面有频道改变时保存订阅结果
                if (isChange) {
                    // The save reads both adapters' current data, so it reflects every move made
                    // on this screen.
                    PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);
                    ArrayList<CategoryBean> suscribelist = new ArrayList<>();
                    ArrayList<CategoryBean> appenlist = new ArrayList<>();
                    Gson gson = new GsonBuilder().create();
                    if (myAdapter.getData().size() > 0) {
                        for (int i = 0; i < myAdapter.getData().size(); i++) {
                            // Fixed channels are left out of both saved lists, so a subscribed
                            // list of [fixed A, B, C] is saved as [B, C].
                            if (!"1".equals(myAdapter.getData().get(i).tj)) {
                                suscribelist.add(myAdapter.getData().get(i));
                            }
                        }
                    }
                    PreferenceUtil.putString(IFChangeCategoryActivity.this.getContext(), "Subscribe_CategoryBean" + pid, gson.toJson(suscribelist));
                    // The unsubscribed list is written even when empty, which Gson serializes as
                    // "[]".
                    if (sysAdapter.getData().size() >= 0) {
                        for (int i = 0; i < sysAdapter.getData().size(); i++) {
                            if (!"1".equals(sysAdapter.getData().get(i).tj)) {
                                appenlist.add(sysAdapter.getData().get(i));
                            }
                        }
                    }
                    PreferenceUtil.putString(IFChangeCategoryActivity.this.getContext(), "Append_CategoryBean" + pid, gson.toJson(appenlist));
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRightClicked(CommonTitle title, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle title, View v) {
            }
        });
        channelList = (ArrayList<CategoryBean>) getActivity().getIntent().getSerializableExtra("channelList"); // 获取已订阅频道的数据
        // Clears every incoming channel's isnewadd flag and counts the fixed ones; with tj values
        // "1", "1", "0", addposion ends at 2.
        for (int i = 0; i < channelList.size(); i++) {
            channelList.get(i).isnewadd = false;
            if (("1").equals(channelList.get(i).tj)) {
                addposion++;
            }
        }
        orderchannelList = (ArrayList<CategoryBean>) getActivity().getIntent().getSerializableExtra("orderchannelList");
        pid = getActivity().getIntent().getStringExtra("pid");
        initView();
        setClickView();
    }

    private void initView() {
        //我订阅的频道列表
        myResyclerView = (RecyclerView) findViewById(R.id.myTab_recyclerView);
        // Both grids use three columns, and SpaceItemDecoration adds a 20-pixel gap at the top and
        // left of each cell.
        myResyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myAdapter = new IFCategoryAdapter(this, "My");
        myAdapter.setData(channelList);
        myResyclerView.setAdapter(myAdapter);
        myResyclerView.addItemDecoration(new SpaceItemDecoration(20));
        // 未订阅的频道列表
        sysRecyclerView = (RecyclerView) findViewById(R.id.system_recyClerView);
        sysRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        sysAdapter = new IFCategoryAdapter(this, "System");
        sysAdapter.setData(orderchannelList);
        sysRecyclerView.setAdapter(sysAdapter);
        sysRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        tv_complete = (TextView) findViewById(R.id.main_tv_complete);
        // Drag reordering is attached only to the subscribed grid and its adapter.
        dragHelper = new DragItemHelper(myResyclerView, myAdapter);
        // The blocked positions are taken from the list's order at startup.
        for (int i = 0; i < channelList.size(); i++) { // tj 为 "1" 的固定频道不可拖动
            if (channelList.get(i).tj.equals("1")) {
                dragHelper.addInvalidPos(i);
            }
        }
    }

    private void setClickView() {

        //完成按钮的点击事件
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every press, even one that only toggles edit mode, so leaving afterwards
                // rewrites the saved lists although no channel moved.
                isChange = true;
                // Leaving edit mode restores the original label and entering it shows the finish
                // label; notifyDataSetChanged redraws the cells for the new mode.
                if (myAdapter.isEdit()) {
                    myAdapter.notifyDataSetChanged();
                    myAdapter.setEdit(false);
                    tv_complete.setText("排序删除");
                } else {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setText("完成");
                }
            }
        });
        // 订阅栏点击事件
        myResyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(myResyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                if (myAdapter.isEdit()) {
                    isChange = true;
                    // 固定频道不可删除
                    if (position < myAdapter.getDatas().size() && !myAdapter.getData().get(position).tj.equals("1")) {
                        // The channel goes to the front of the unsubscribed list with isnewadd
                        // cleared, then leaves the subscribed list, and both grids are refreshed.
                        sysAdapter.getData().add(0, channelList.get(position));
                        channelList.get(position).isnewadd = false;
                        myAdapter.getData().remove(position);
                        myAdapter.notifyDataSetChanged();
                        sysAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Outside edit mode a tap leaves the screen, after the same save as the
                    // title's back button.
                    if (isChange) {
                        PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);
                        ArrayList<CategoryBean> suscribelist = new ArrayList<>();
                        ArrayList<CategoryBean> appenlist = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        if (myAdapter.getData().size() > 0) {
                            for (int i = 0; i < myAdapter.getData().size(); i++) {
                                if (!"1".equals(myAdapter.getData().get(i).tj)) {
                                    suscribelist.add(myAdapter.getData().get(i));
                                }
                            }
                        }
                        PreferenceUtil.putString(IFChangeCategoryActivity.this.getContext(), "Subscribe_CategoryBean" + pid, gson.toJson(suscribelist));
                        if (sysAdapter.getData().size() >= 0) {
                            for (int i = 0; i < sysAdapter.getData().size(); i++) {
                                if (!"1".equals(sysAdapter.getData().get(i).tj)) {
                                    appenlist.add(sysAdapter.getData().get(i));
                                }
                            }
                        }
                        PreferenceUtil.putString(IFChangeCategoryActivity.this.getContext(), "Append_CategoryBean" + pid, gson.toJson(appenlist));
                    }
                    //直接退出本页面
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isorder", "yes");
                    // This position counts fixed channels too, since it indexes the grid, whereas
                    // the saved subscribed list omits them.
                    mIntent.putExtra("clickpositon", position);
                    mIntent.putExtra("isclick", "yes");
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // A long press only enters edit mode, as the complete button does; it does nothing
                // when edit mode is already on.
                if (!myAdapter.isEdit()) {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setText("完成");
                }
            }
        });

        // 未订阅栏点击事件：添加订阅
        sysRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(sysRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // Positions past the end of the data are ignored.
                if (sysAdapter.getData().size() > position) {
                    isChange = true;
                    CategoryBean categoryBean = sysAdapter.getData().get(position);
                    // Marks the channel as newly added before moving it; onCreate and removal from
                    // the subscribed grid clear this flag.
                    sysAdapter.getData().get(position).isnewadd = true;
                    // addposion never grows, so each new channel lands at the same index and
                    // pushes earlier additions back: with addposion 2, adding A then B puts B at
                    // index 2 and A at 3.
                    myAdapter.getData().add(addposion, categoryBean);
                    sysAdapter.getData().remove(position);
                    myAdapter.notifyDataSetChanged();
                    sysAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isorder", "yes");
        // 本页面有频道改变时保存订阅结果
        if (isChange) {
            PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);
            ArrayList<CategoryBean> suscribelist = new ArrayList<>();
            ArrayList<CategoryBean> appenlist = new ArrayList<>();
            Gson gson = new GsonBuilder().create();
            if (myAdapter.getData().size() > 0) {
                for (int i = 0; i < myAdapter.getData().size(); i++) {
                    if (!"1".equals(myAdapter.getData().get(i).tj)) {
                        suscribelist.add(myAdapter.getData().get(i));
                    }
                }
            }
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, gson.toJson(suscribelist));

            if (sysAdapter.getData().size() >= 0) {
                for (int i = 0; i < sysAdapter.getData().size(); i++) {
                    if (!"1".equals(sysAdapter.getData().get(i).tj)) {
                        appenlist.add(sysAdapter.getData().get(i));
                    }
                }
            }
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, gson.toJson(appenlist));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Space is added only above and to the left of each cell, never on the right or
            // bottom.
            outRect.top = space;
            outRect.left = space;
        }
    }


    /////////////////////////////////////////////统计//////////////////////////////////////////////

    @Override
    public void onResume() {
        super.onResume();
        // Starts the visit timing for this screen and stores the dispatch string that onPause
        // reads back into the log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=order");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time is recorded before the log is built from the in, out and stay times for
        // TAG.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch(new StringBuffer().append("native://nativestat/").append("?act=visitlog&detail=").append(URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean("" + unique_id, "41400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", "频道订阅", "", "", "", "", "")))).toString());
        // The stored dispatch is cleared once the log is sent, and onResume sets it again on the
        // next visit.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
