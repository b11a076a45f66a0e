/*
 * Shows the masked bound phone and lets the user ask for an SMS code. After the user types the
 * code and accepts an alert, it asks the server to delete the account. The listener from the
 * earlier steps is taken from the intent in onCreate and passed on unchanged to step 4 once the
 * deletion succeeds. The phone number is read once in onCreate and used for both the code request
 * and the deletion request.
 */
package com.synero.module.personal.delete;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.activity.PersonalCountTime;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.utils.PhoneMaskUtil;

/**
 * Account deletion, step 3 of 4 (login/deleteaccountverifycode): an SMS code to the bound phone,
 * then, after a last confirmation, the server deletes the account.
 */
public class PersonalDeleteVerifyCodeActivity extends BaseWiseActivity {

    private Dispatcher.OnBackListener mCallBack;
    private Button btn_delete_code;
    private NoMenuEditText et_delete_code;
    private PersonalCountTime mCountTime;
    private String mobile;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_delete_verify_code);
        setTitleView("注销验证");
        mCallBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        // Read once here; both sendCode and deleteAccount use this same value.
        mobile = UserUtils.INSTANCE.getPhoneNumber();
        ((TextView) findViewById(R.id.tv_delete_mobile)).setText("验证码将发送至" + PhoneMaskUtil.mask(mobile));
        et_delete_code = (NoMenuEditText) findViewById(R.id.et_delete_code);
        btn_delete_code = (Button) findViewById(R.id.btn_delete_code);
        btn_delete_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_delete_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = et_delete_code.getText().toString().trim();
                // Empty or blank input stops here, before any alert or request.
                if (code.isEmpty()) {
                    showToast("请输入验证码");
                    return;
                }
                // The code is read once and kept as final, so confirm deletes with the value typed
                // when the button was tapped.
                DialogHelper.showAlert(getActivity(), "注销后账号及其数据将无法恢复，确定注销吗？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        deleteAccount(code);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });
    }

    private void sendCode() {
        // Disabled before the request so that repeated taps send no second code; every failure
        // path turns it back on.
        btn_delete_code.setEnabled(false);
        service.sendCode(TAG, mobile, "2", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // A non-zero code counts as failure even though the call itself went through.
                if (result.getCode() != 0) {
                    showToast(result.getMessage());
                    btn_delete_code.setEnabled(true);
                    return;
                }
                // Only a code of 0 gets here; the button stays disabled and is handed to the
                // countdown, which onDestroy cancels.
                mCountTime = new PersonalCountTime(getContext(), 60000, 100, btn_delete_code, "重新获取", "重试", null, false);
                mCountTime.start();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                btn_delete_code.setEnabled(true);
                showToast(error.msg);
            }
        });
    }

    private void deleteAccount(String code) {
        // Both outcomes call dismissDialog first, so the progress dialog never outlives the
        // request.
        showDialog();
        service.deleteAccount(TAG, mobile, code, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                // Hands the same listener on so step 4 can answer the screen that began the
                // deletion; finish then takes this step off the back stack.
                Dispatcher.dispatch("native://login/?act=deleteaccountfinish", getContext(), mCallBack);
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
        // mCountTime is null when no code was ever sent successfully.
        if (mCountTime != null) {
            mCountTime.cancel();
        }
    }
}
