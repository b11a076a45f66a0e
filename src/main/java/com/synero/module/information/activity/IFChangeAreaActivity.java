/*
 * Lets the user pick one area from a list the caller passes in, and reports the outcome through
 * the activity result. getIntentData must run before initView, because the adapter reads areaList
 * directly. A tap saves the list and the tapped index in preferences keyed by pid and returns
 * "ischange" "yes". The title's back button and the system back button return "no" and write
 * nothing.
 */
package com.synero.module.information.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;

import java.util.ArrayList;

public class IFChangeAreaActivity extends BaseWiseActivity {

    private ArrayList<CategoryBean> areaList; //区域列表
    private ListView marea_listview;
    private BaseListAdapter mBaseListAdapter;
    /**
     * This is only a default: getIntentData overwrites it with the "pid" extra, which is null when
     * the extra is absent, and concatenation then gives keys such as "areaJsonnull".
     */
    private String pid = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_change_area_layout);
        setTitleView("选择县区").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View v) {
                // Same result as a system back press.
                Intent intent = new Intent();
                intent.putExtra("ischange", "no");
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
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // The caller must supply a list under "ChangeAreaList", since its size is logged next and
        // becomes the adapter's row count.
        areaList = (ArrayList<CategoryBean>) getIntent().getSerializableExtra("ChangeAreaList");
        pid = getIntent().getStringExtra("pid");
        Log.d("AreaList = ", areaList.size() + "   ***  pid = " + pid);
    }

    private void initView() {
        marea_listview = (ListView) findViewById(R.id.area_listview);
        mBaseListAdapter = new BaseListAdapter(this);
        marea_listview.setAdapter(mBaseListAdapter);
        marea_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gson gson = new GsonBuilder().create();
                // 保存返回选择的区域
                PreferenceUtil.putString(getContext(), "areaJson" + pid, gson.toJson(areaList));
                PreferenceUtil.putInt(getContext(), "areapos" + pid, position);
                Intent intent = new Intent();
                intent.putExtra("ischange", "yes");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ischange", "no");
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    private class BaseListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BaseListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per area; the click handler uses only the position, not the item or id
            // returned below.
            return areaList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseListAdapter.ViewHolder holder;
            // Only a fresh row is inflated and has its TextView cached; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new BaseListAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.if_change_area_item, null);
                holder.area_txt = (TextView) convertView.findViewById(R.id.area_txt);
                convertView.setTag(holder);
            } else {
                holder = (BaseListAdapter.ViewHolder) convertView.getTag();
            }
            // Rebinds the text every time, because a recycled view still shows its previous title.
            holder.area_txt.setText(areaList.get(position).title);
            return convertView;
        }

        class ViewHolder {
            TextView area_txt;
        }
    }
}
