/*
 * Shows the text-size options and saves the chosen one under the "text_sizes" preference. The
 * stored value runs opposite to the list position. Leaving by the title back action or the system
 * back button always returns RESULT_OK, whether or not a choice was made.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synero.module.framework.utils.SPUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.TextSizeAdapter;
import com.synero.module.personal.widget.MyListView;

public class PersonalSettingTextSizeActivity extends BaseWiseActivity implements AdapterView.OnItemClickListener {

    private MyListView listView;
    private TextSizeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_setting_text_size);
        setTitleView("字号大小");
        findView();
        initData();
    }

    private void findView() {
        listView = (MyListView) findViewById(R.id.lv_text_size);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        adapter = new TextSizeAdapter(this);
        listView.setAdapter(adapter);

        // 将保存的字号值换算为列表中的选中位置
        int select = 0;
        // Maps the stored value to a list position: 2 goes to 1, 1 to 2, 0 (also the default) to
        // 3, and -1 to 4. Any other value, including 3, leaves position 0.
        int size = (int) SPUtils.get("text_sizes", 0);
        if (size == -1) {
            select = 4;
        } else if (size == 0) {
            select = 3;
        } else if (size == 1) {
            select = 2;
        } else if (size == 2) {
            select = 1;
        }

        adapter.setSelect(select);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_text_size) {
            // Maps the position to a stored value: 0 gives 3, 1 gives 2, 2 gives 1 and 3 gives 0.
            // Position 4 or any later one keeps -1, matching the reverse mapping in initData.
            int size = -1;
            if (position == 0) {
                size = 3;
            } else if (position == 1) {
                size = 2;
            } else if (position == 2) {
                size = 1;
            } else if (position == 3) {
                size = 0;
            }

            SPUtils.put("text_sizes", size);
            adapter.setSelect(position);
        }
    }

    @Override
    public void viewBack() {
        setResult(RESULT_OK);
        super.viewBack();
    }

    @Override
    public void onBackPressed() {
        // The system back button sets RESULT_OK just as viewBack does, then finishes directly
        // rather than calling the superclass handler.
        setResult(RESULT_OK);
        finish();
    }
}
