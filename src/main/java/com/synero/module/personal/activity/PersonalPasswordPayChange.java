/*
 * Reads the user's phone number once, shows it masked, and uses it both to request an SMS code and
 * in the final change request. Sending a code disables its button until the server answers. On
 * success a PersonalCountTime takes the button over; otherwise the button is enabled again. The
 * change itself is checked locally field by field, with a toast and a shake at the first failure,
 * then sent behind a progress dialog, and success closes the screen. The countdown is cancelled in
 * onDestroy.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.utils.PhoneMaskUtil;

/**
 * Changes the pay password (account safety): the old one, the new one twice and an SMS code sent
 * to the user's phone.
 */
public class PersonalPasswordPayChange extends BaseWiseActivity {

    private NoMenuEditText et_old_pay_password, et_new_pay_password, et_new_pay_password_again, et_pay_code;
    private Button btn_pay_code;
    private Animation shake;
    private PersonalCountTime mCountTime;
    /**
     * Read from UserUtils in onCreate and not refreshed while the screen is open.
     */
    private String mobile;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_pay_change);
        setTitleView("修改支付密码");
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        mobile = UserUtils.INSTANCE.getPhoneNumber();
        ((TextView) findViewById(R.id.tv_pay_mobile)).setText("验证码将发送至" + PhoneMaskUtil.mask(mobile));
        et_old_pay_password = (NoMenuEditText) findViewById(R.id.et_old_pay_password);
        et_new_pay_password = (NoMenuEditText) findViewById(R.id.et_new_pay_password);
        et_new_pay_password_again = (NoMenuEditText) findViewById(R.id.et_new_pay_password_again);
        et_pay_code = (NoMenuEditText) findViewById(R.id.et_pay_code);
        btn_pay_code = (Button) findViewById(R.id.btn_pay_code);
        btn_pay_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_pay_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChange();
            }
        });
    }

    private void sendCode() {
        // Disabled before the request so repeated taps cannot send several codes while one is in
        // flight.
        btn_pay_code.setEnabled(false);
        service.sendCode(TAG, mobile, "2", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // A call can succeed on the network yet carry a non-zero code. That is treated
                // like a failure: the server's message is shown and the button is usable again.
                if (result.getCode() != 0) {
                    showToast(result.getMessage());
                    btn_pay_code.setEnabled(true);
                    return;
                }
                // A new countdown object is made for each successful send and kept in mCountTime
                // so onDestroy can stop it.
                mCountTime = new PersonalCountTime(getContext(), 60000, 100, btn_pay_code, "重新获取", "重试", null, false);
                mCountTime.start();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                btn_pay_code.setEnabled(true);
                showToast(error.msg);
            }
        });
    }

    private void attemptChange() {
        String oldPassword = et_old_pay_password.getText().toString().trim();
        String newPassword = et_new_pay_password.getText().toString().trim();
        String again = et_new_pay_password_again.getText().toString().trim();
        String code = et_pay_code.getText().toString().trim();
        // Checks run in field order (old password, new password format, confirmation, then SMS
        // code), so only the first problem is reported.
        if (oldPassword.isEmpty()) {
            showToast("请输入原支付密码");
            et_old_pay_password.startAnimation(shake);
            return;
        }
        if (!Util.isPayPassword(newPassword)) {
            showToast("新密码不符合规范，请重新输入");
            et_new_pay_password.startAnimation(shake);
            return;
        }
        if (!newPassword.equals(again)) {
            showToast("两次密码输入不一致，请重新输入");
            et_new_pay_password_again.startAnimation(shake);
            return;
        }
        // The code is only checked for being non-empty, so a code typed without tapping send still
        // goes to the server.
        if (code.isEmpty()) {
            showToast("请输入验证码");
            et_pay_code.startAnimation(shake);
            return;
        }
        showDialog();
        // Both new entries, the stored mobile and the code are sent together, so the server gets
        // the same number the code was sent to.
        service.change_pay_psw(TAG, oldPassword, newPassword, again, mobile, code, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("支付密码修改成功");
                finish();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCountTime stays null until a code has been sent successfully, hence the check.
        if (mCountTime != null) {
            mCountTime.cancel();
        }
    }
}
