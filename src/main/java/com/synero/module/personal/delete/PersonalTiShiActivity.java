/*
 * Shows the account-deletion notice and lets the user continue only after ticking the agreement
 * box. The listener taken from the launching intent's "callBackId" extra is stored once in
 * onCreate and passed unchanged to the verification route. This screen then closes itself.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * Account deletion, step 1 of 4 (login/deleteaccount): what deleting the account means. Once the
 * user agrees, the identity check follows; the route's listener is handed on from step to step and
 * answered by {@link PersonalDeleteFinishActivity}.
 */
public class PersonalTiShiActivity extends BaseWiseActivity {

    private Dispatcher.OnBackListener mCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_delete_tishi);
        setTitleView("注销账号");
        // The listener is looked up by the id the previous screen put in the intent, so that the
        // last step can answer it.
        mCallBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        final CheckBox cb_delete_agree = (CheckBox) findViewById(R.id.cb_delete_agree);
        findViewById(R.id.btn_delete_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is dispatched until the box is ticked; the toast asks the user to agree
                // first.
                if (!cb_delete_agree.isChecked()) {
                    showToast("请先阅读并同意注销须知");
                    return;
                }
                Dispatcher.dispatch("native://login/?act=deleteaccountyanzheng", getContext(), mCallBack);
                // Finishing here keeps the notice out of the back stack once the next step has
                // opened.
                finish();
            }
        });
    }
}
