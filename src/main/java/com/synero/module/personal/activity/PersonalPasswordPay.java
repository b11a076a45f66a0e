/*
 * Checks the pay password locally without any server call. It then starts
 * PersonalPasswordPayQuestion for a result, passing both entries and the open request type. This
 * screen finishes with RESULT_OK only when that screen returns RESULT_OK, so its own caller learns
 * of success the same way.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;

/**
 * First step of turning on the pay password (account safety): the password twice. The security
 * questions follow in {@link PersonalPasswordPayQuestion}, which sets it; this screen closes when
 * that one succeeds.
 */
public class PersonalPasswordPay extends BaseWiseActivity {

    /**
     * Request code used to recognise the question screen's answer in onActivityResult.
     */
    private static final int REQUEST_QUESTION = 1;

    private NoMenuEditText et_pay_password, et_pay_password_again;
    private Animation shake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_pay);
        setTitleView("开启支付密码");
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        et_pay_password = (NoMenuEditText) findViewById(R.id.et_pay_password);
        et_pay_password_again = (NoMenuEditText) findViewById(R.id.et_pay_password_again);
        findViewById(R.id.btn_pay_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_pay_password.getText().toString().trim();
                String again = et_pay_password_again.getText().toString().trim();
                // The format check comes first, so a badly formed password is reported before any
                // mismatch with the second entry.
                if (!Util.isPayPassword(password)) {
                    showToast("支付密码须为8-16位字母和数字组合");
                    et_pay_password.startAnimation(shake);
                    return;
                }
                if (!password.equals(again)) {
                    showToast("两次密码输入不一致，请重新输入");
                    et_pay_password_again.startAnimation(shake);
                    return;
                }
                Intent intent = new Intent(getContext(), PersonalPasswordPayQuestion.class);
                intent.putExtra("requesttype", PersonalPasswordPayQuestion.REQUEST_TYPE_OPEN);
                // Both entries are passed, under "Password1" and "Password2"; they are equal by
                // now, but the next screen receives both.
                intent.putExtra("Password1", password);
                intent.putExtra("Password2", again);
                startActivityForResult(intent, REQUEST_QUESTION);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open with both fields
        // filled.
        if (requestCode == REQUEST_QUESTION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
