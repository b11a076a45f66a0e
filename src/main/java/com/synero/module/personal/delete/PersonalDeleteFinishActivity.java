/*
 * Ends the deletion flow. The button and the system back both go through viewBack, which answers
 * the stored listener and then closes the screen.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;
import android.view.View;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

import java.util.HashMap;

/**
 * Account deletion, step 4 of 4 (login/deleteaccountfinish): the account is gone. Leaving the
 * screen answers the listener handed on from the first step with {response: "1"}, so the screen
 * that started the deletion clears the local user.
 */
public class PersonalDeleteFinishActivity extends BaseWiseActivity {

    private Dispatcher.OnBackListener mCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_delete_finish);
        setTitleView("注销成功");
        // viewBack copes with a null listener and then just closes.
        mCallBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        findViewById(R.id.btn_delete_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
    }

    @Override
    public void viewBack() {
        if (mCallBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("response", "1");
            mCallBack.onBack(map, this);
            // Cleared after one answer, so a second viewBack call does not report again.
            mCallBack = null;
        }
        super.viewBack();
    }

    @Override
    public void onBackPressed() {
        // Routed through viewBack so that leaving by the system back also answers the listener.
        viewBack();
    }
}
