/*
 * Displays the string from the text extra in a TextView on a screen titled 扫描结果; a missing extra
 * leaves the text null.
 */
package com.synero.module.qrcode.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.qrcode.R;

public class RecognitionShowResultActivity extends BaseWiseActivity {
    private String text;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_show_result);

        setTitleView("扫描结果");

        // getIntentData must run first, because initView copies text into the view.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        text = getIntent().getStringExtra("text");
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);

        tv_content.setText(text);
    }
}
