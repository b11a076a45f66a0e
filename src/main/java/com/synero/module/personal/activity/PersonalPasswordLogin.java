/*
 * Checks the three password fields locally and stops at the first problem with a toast and a shake
 * of that field. Only then does it send the change to the server behind a progress dialog. The
 * screen closes on success. On failure it stays open with the input intact and shows the server's
 * message.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * Changes the login password (account safety): the old password and the new one twice.
 */
public class PersonalPasswordLogin extends BaseWiseActivity {

    private NoMenuEditText et_old_password, et_new_password, et_new_password_again;
    /**
     * One shake animation is loaded once and reused for whichever field fails.
     */
    private Animation shake;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_login);
        setTitleView("修改登录密码");
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        et_old_password = (NoMenuEditText) findViewById(R.id.et_old_password);
        et_new_password = (NoMenuEditText) findViewById(R.id.et_new_password);
        et_new_password_again = (NoMenuEditText) findViewById(R.id.et_new_password_again);
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChange();
            }
        });
    }

    private void attemptChange() {
        // All three values are trimmed, so surrounding spaces are neither part of the password nor
        // a reason to reject it.
        String oldPassword = et_old_password.getText().toString().trim();
        String newPassword = et_new_password.getText().toString().trim();
        String again = et_new_password_again.getText().toString().trim();
        // Checks run in field order, so with all three wrong only the old-password field shakes.
        if (oldPassword.isEmpty()) {
            showToast("请输入原密码");
            et_old_password.startAnimation(shake);
            return;
        }
        // The old password is only checked for being non-empty; the Util.isPassword format rule
        // applies to the new one alone.
        if (!Util.isPassword(newPassword)) {
            showToast("新密码须为6-16位字母和数字组合");
            et_new_password.startAnimation(shake);
            return;
        }
        if (!newPassword.equals(again)) {
            showToast("两次密码输入不一致，请重新输入");
            et_new_password_again.startAnimation(shake);
            return;
        }
        showDialog();
        // The confirmation is sent too, although by now it equals the new password.
        service.change_psw(TAG, oldPassword, newPassword, again, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("登录密码修改成功");
                finish();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
