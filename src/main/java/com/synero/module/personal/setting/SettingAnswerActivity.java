/*
 * Shows one help answer, with the title and body both taken from the extras of the intent that
 * started this screen.
 */
package com.synero.module.personal.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * The answer to one help question: its "title" and "content".
 */
public class SettingAnswerActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_answer_activity);
        setTitleView("帮助");
        // Both texts are read once in onCreate, so the caller must put "title" and "content" in
        // the intent before starting this screen.
        setText((TextView) findViewById(R.id.tv_answer_title), getIntent().getStringExtra("title"));
        setText((TextView) findViewById(R.id.tv_answer_content), getIntent().getStringExtra("content"));
    }
}
