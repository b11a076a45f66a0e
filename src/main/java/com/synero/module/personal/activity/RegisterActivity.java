/*
 * Collects a phone number, an SMS verification code and an optional invitation code, checks them
 * with the server, and hands them on to RegisterNextActivity. Text watchers on the three inputs
 * swap their icons and toggle the two buttons. btn_code runs getCheckCode, which asks
 * HttpPersonalService.sendCode for a code and starts a PersonalCountTime on that button. btn_next
 * runs attemptRegister, which validates locally and then calls requestServer. The string fields
 * hold the values last read from the inputs and are shared between click handlers and network
 * callbacks. When the next screen returns RESULT_OK, onActivityResult returns RESULT_OK with
 * isRegist=true to this screen's caller.
 */
package com.synero.module.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class RegisterActivity extends BaseWiseActivity {
    /**
     * Set in onCreate to this instance's toString() and passed as the first argument of every
     * HttpPersonalService call made here.
     */
    public String TAG;
    private Button btn_next, btn_code;
    private NoMenuEditText et_mobile, et_code, et_yaoqing;
    private TextView tv_regist_privacy, tv_regist_user;
    private CheckBox mCheckBox;
    private Animation shake;
    /**
     * Filled from the inputs in attemptRegister and getCheckCode, and read later inside callbacks,
     * so a callback sees the values from the most recent read, not necessarily the one that sent
     * its request.
     */
    private String mobileStr, usernameStr, verifycodeStr, yaoqingStr;
    /**
     * Stays null until the first sendCode response whose code is not 21006; each such response
     * creates a new instance.
     */
    private PersonalCountTime mMyCountTime = null;
    /**
     * The initializer runs during construction, so this holds the activity itself; the sendCode
     * callback uses it for the timer and the input method service.
     */
    private Context mContext = RegisterActivity.this;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.register_activity);
        setTitleView("注册");
        // Loaded once here; attemptRegister plays it on whichever input failed validation.
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        initView();
    }

    private void initView() {
        tv_regist_privacy = (TextView) findViewById(R.id.tv_regist_privacy);
        tv_regist_user = (TextView) findViewById(R.id.tv_regist_user);
        ImageView iconMoible = (ImageView) findViewById(R.id.icon_mobile);
        ImageView iconCode = (ImageView) findViewById(R.id.icon_code);
        ImageView iconYaoqing = (ImageView) findViewById(R.id.icon_yaoqing);

        et_mobile = (NoMenuEditText) findViewById(R.id.et_mobile);
        btn_code = (Button) findViewById(R.id.btn_code);

        et_code = (NoMenuEditText) findViewById(R.id.et_code);
        et_yaoqing = (NoMenuEditText) findViewById(R.id.et_yaoqing);
        btn_next = (Button) findViewById(R.id.btn_next);

        // Only exactly 11 characters enable the buttons: 11 characters enable btn_code and
        // btn_next, while 10 or 12 disable both. Emptying the field only grays the icon and leaves
        // both buttons as the previous edit set them.
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    iconMoible
                            .setImageResource(R.drawable.personal_icon_phone_black);
                    // The label check stops typing from re-enabling either button while btn_code's
                    // text contains 重试, one of the labels handed to PersonalCountTime in
                    // getCheckCode.
                    if (s.length() == 11 && !btn_code.getText().toString().contains("重试")) {
                        btn_code.setEnabled(true);
                        btn_next.setEnabled(true);
                    } else {
                        btn_code.setEnabled(false);
                        btn_next.setEnabled(false);
                    }
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An empty code field only grays its icon; any other edit recomputes btn_next from both
        // fields.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    iconCode.setImageResource(R.drawable.personal_icon_verification_code_black);
                    // btn_next needs at least 4 code characters and an 11-character mobile: 4 and
                    // 11 enable it, 3 and 11 disable it. The mobile watcher sets btn_next as well,
                    // so whichever field changed last decides; typing the 11th mobile digit
                    // enables it even with an empty code.
                    if (s.length() >= 4 && et_mobile.getText().length() == 11) {
                        btn_next.setEnabled(true);
                    } else {
                        btn_next.setEnabled(false);
                    }
                } else {
                    iconCode.setImageResource(R.drawable.personal_icon_verification_code_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The invitation code is optional, so this watcher only switches the icon and never
        // touches either button.
        et_yaoqing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing);
                } else {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
        btn_code.setOnClickListener(new View.OnClickListener() {//发送验证码

            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
        tv_regist_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });
        tv_regist_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlUserRules();
            }
        });
    }

    /**
     * 注册前，验证数据
     */
    private void attemptRegister() {
        // The mobile number also serves as the username. Checks run in order (mobile, code,
        // agreement box) and stop at the first failure. Only emptiness of the code is tested here;
        // whether it is right is settled by verifyCode in requestServer.
        usernameStr = et_mobile.getText().toString().trim();
        mobileStr = et_mobile.getText().toString().trim();
        verifycodeStr = et_code.getText().toString().trim();
        yaoqingStr = et_yaoqing.getText().toString().trim();

        // 验证手机号码
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            et_mobile.requestFocus();
            et_mobile.startAnimation(shake);
            return;
        }

        if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            et_code.requestFocus();
            et_code.startAnimation(shake);
            return;
        }
        // The box is tested last here, so a bad number or empty code is reported before the
        // agreement prompt.
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }
        requestServer();
    }

    private void bindUrlRules() {
        Dispatcher.dispatch(AppCenter.INSTANCE.getPrivacyUrl(), getContext());
    }

    private void bindUrlUserRules() {
        // Built from the API host plus a fixed path, so the page follows whatever host
        // HostConstant.Api_Host holds.
        String url = HostConstant.Api_Host + "static/html/user-protocol.html?palau_share=0";
        Dispatcher.dispatch(url, getContext());
    }

    private void requestServer() {
        // Every callback path dismisses the dialog: success with code 0, any other code, and
        // failure.
        showDialog();
        service.verifyCode(TAG, mobileStr, verifycodeStr, yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // Only result code 0 moves on; the four values are passed under keys that
                // RegisterNextActivity.getIntentData reads by the same names.
                if (result.getCode() == 0) {
                    Intent mIntent = new Intent(getContext(), RegisterNextActivity.class);
                    mIntent.putExtra("et_username", usernameStr);
                    mIntent.putExtra("et_mobile", mobileStr);
                    mIntent.putExtra("verifycode", verifycodeStr);
                    mIntent.putExtra("yaoqingcode", yaoqingStr);
                    // onActivityResult does not check this request code; any RESULT_OK that
                    // arrives there finishes this screen.
                    startActivityForResult(mIntent, 1);
                    dismissDialog();
                } else {
                    showToast(result.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                showToast(msg.msg);
                dismissDialog();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Unlike attemptRegister, the agreement box is tested before the number here, so an
        // unchecked box is reported first.
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }
        mobileStr = et_mobile.getText().toString().trim();

        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request so repeated taps cannot send several requests; each callback
        // path either re-enables it or hands it to the countdown.
        btn_code.setEnabled(false);
        service.sendCode(TAG, mobileStr, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // 21006 is the only result code treated as a refusal: the server message is shown
                // and the button enabled again. Every other code, zero or not, starts the
                // countdown.
                if (result.getCode() == 21006) {
                    showToast(result.getMessage());
                    btn_code.setEnabled(true);
                } else {
                    // PersonalCountTime receives btn_code and the two labels; while its text
                    // contains 重试, the mobile watcher keeps both buttons disabled.
                    mMyCountTime = new PersonalCountTime(mContext, 60000, 100, btn_code, "重新获取", "重试", null, false);
                    mMyCountTime.start();
                    // Hides the soft keyboard attached to btn_code's window after the countdown
                    // has started.
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(btn_code.getWindowToken(), 0);
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Null-checked before use; the button is enabled again so the user can request
                // another code, and the failure message is shown.
                if (btn_code != null) {
                    btn_code.setEnabled(true);
                }
                showToast(msg.msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on; a cancel or back press returns here so the number or code
        // can be edited and submitted again.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isRegist", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
