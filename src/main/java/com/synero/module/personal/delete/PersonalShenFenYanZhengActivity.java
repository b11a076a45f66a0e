/*
 * Checks that the user knows the full bound number before any SMS is sent. The masked number is
 * shown as a hint, the typed value is compared with the stored one, and a match dispatches step 3
 * with the same listener and closes this screen.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.utils.PhoneMaskUtil;

/**
 * Account deletion, step 2 of 4 (login/deleteaccountyanzheng): the user types the full phone
 * number bound to the account; only the right number leads on to the SMS code.
 */
public class PersonalShenFenYanZhengActivity extends BaseWiseActivity {

    private Dispatcher.OnBackListener mCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_delete_shenfen);
        setTitleView("身份验证");
        mCallBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        // Read once, used both for the masked hint and for the comparison.
        final String mobile = UserUtils.INSTANCE.getPhoneNumber();
        ((TextView) findViewById(R.id.tv_delete_mobile)).setText("当前账号绑定的手机号：" + PhoneMaskUtil.mask(mobile));
        final NoMenuEditText et_delete_mobile = (NoMenuEditText) findViewById(R.id.et_delete_mobile);
        findViewById(R.id.btn_delete_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so " 12345 " passes when 12345 is bound. The isEmpty
                // test blocks the case where no number is bound, because then empty input would
                // equal it.
                if (!mobile.equals(et_delete_mobile.getText().toString().trim()) || mobile.isEmpty()) {
                    showToast("手机号与当前账号不符");
                    return;
                }
                // Passes the listener on unchanged; finishing keeps this step out of the back
                // stack.
                Dispatcher.dispatch("native://login/?act=deleteaccountverifycode", getContext(), mCallBack);
                finish();
            }
        });
    }
}
