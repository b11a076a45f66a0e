/*
 * Runs the first step of password recovery: the user types a mobile number, asks for an SMS code,
 * then submits the code to be checked. Text watchers on the two inputs copy the number and code
 * into fields and switch the request and confirm buttons on or off, and the click handlers send
 * those copied fields, not fresh view text. Both requests stop with a toast unless the agreement
 * checkbox is ticked. When the server accepts the code, the number and code go to
 * PersonalPasswordResetNext as intent extras and this screen closes.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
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

public class PersonalPasswordReset extends BaseWiseActivity {
    private NoMenuEditText mPhoneNum;
    private NoMenuEditText mVerifycode;
    private Button mVerifycodebtn;
    private Button mConfrim;
    private CheckBox mCheckBox;

    private Context mContext;
    /**
     * Stays null until a code request succeeds; each later success replaces it with a new
     * countdown bound to the request button.
     */
    private PersonalCountTime mMyCountTime = null;
    private Animation shake;
    /**
     * Last non-empty text of the code field, kept by its watcher and sent by requestServer.
     */
    private String verifycode;
    /**
     * Last non-empty text of the phone field; stays null until the user types, and getCheckCode
     * and requestServer send it.
     */
    private String mMobile;
    private TextView tv_regist_privacy;
    private TextView tv_regist_user;

    public String TAG;
    public HttpPersonalService service = new HttpPersonalService();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's own string form, passed as the tag of every request made here.
        TAG = this.toString();
        setContentView(R.layout.personal_psw_reset);
        setTitleView("找回密码");
        // The result stays cancelled on every path here, because the success path opens the next
        // step and finishes without setting a result.
        setResult(RESULT_CANCELED);

        mContext = this;
        findView();
        initView();

    }

    private void findView() {
        tv_regist_privacy = (TextView) this.findViewById(R.id.tv_regist_privacy);
        tv_regist_user = (TextView) this.findViewById(R.id.tv_regist_user);
        mCheckBox = (CheckBox) this.findViewById(R.id.bind_checkbox);
        mPhoneNum = (NoMenuEditText) this.findViewById(R.id.recover_phonenum);
        mVerifycode = (NoMenuEditText) this.findViewById(R.id.recover_vercode);
        mConfrim = (Button) this.findViewById(R.id.recover_password_change_button);
        mVerifycodebtn = (Button) this.findViewById(R.id.recover_code_button);
        shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);
        mPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only non-empty text updates the cached number and the button, so clearing the
                // field leaves both as they were.
                if (s.length() > 0) {
                    mMobile = mPhoneNum.getText().toString();
                    // The button turns on only at exactly 11 characters: 10 leaves it off, 11
                    // turns it on, and a 12th turns it off again.
                    if (s.length() == 11 && mMobile.length() == 11) {
                        mVerifycodebtn.setEnabled(true);
                    } else {
                        mVerifycodebtn.setEnabled(false);
                    }
                }
            }
        });

        mVerifycode.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    verifycode = mVerifycode.getText().toString();
                    // Turns confirm on for any non-empty code unless the cached number is the
                    // empty string; a null number, when nothing was typed yet, still passes
                    // because "".equals(null) is false.
                    if (s.length() > 0 && verifycode.length() > 0 && !"".equals(mMobile)) {
                        mConfrim.setEnabled(true);
                    } else {
                        mConfrim.setEnabled(false);
                    }
                }
            }
        });

        // 该城市的手机号输入框只允许数字
        String mCityId = AppCenter.INSTANCE.appConfig().getCityId();
        if ("320583".equals(mCityId)) {
            // Every other city id keeps the input type set in the layout.
            mPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }

    private void initView() {
        mVerifycodebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        mConfrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the request so it does not cover the toast or the
                // next screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mVerifycode.getWindowToken(), 0);
                }
                requestServer();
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
     * 打开隐私策略的网页
     */
    private void bindUrlRules() {
        String explain = AppCenter.INSTANCE.getPrivacyUrl();

        Dispatcher.dispatch(explain, getContext());
    }

    private void bindUrlUserRules() {
        // The user agreement address is built from the API host plus a fixed path and query.
        String explain = HostConstant.Api_Host + "static/html/user-protocol.html?palau_share=0";

        Dispatcher.dispatch(explain, getContext());
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》");
            return;
        }
        if (!Util.isMobileValid(mMobile)) {
            showToast("请输入正确的手机号码");
            return;
        }

        // The button is turned off before the call so a second tap cannot send another request; an
        // error code or a failure turns it back on, and on success it is handed to the countdown.
        mVerifycodebtn.setEnabled(false);
        service.sendCode(TAG, mMobile, "2",
                new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        if (result.getCode() != 0) {
                            ToastUtils.showShort(result.getMessage());
                            mVerifycodebtn.setEnabled(true);
                        } else {
                            // Starts a countdown built with 60000 and 100 that drives the request
                            // button and its two labels.
                            mMyCountTime = new PersonalCountTime(mContext, 60000, 100, mVerifycodebtn, "重新获取", "重试", null, false);

                            mMyCountTime.start();
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // Hides the keyboard, using the button's window token.
                                imm.hideSoftInputFromWindow(mVerifycodebtn.getWindowToken(), 0); //强制隐藏键盘

                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        // Guards the button before turning it back on after a failed request.
                        if (mVerifycodebtn != null)
                            mVerifycodebtn.setEnabled(true);
                        showToast(error.msg);

                    }
                });
    }
    /**
     * 提交
     */
    private void requestServer() {
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》");
            return;
        }
        // Sends the cached number and code with an empty string; apart from the checkbox nothing
        // is checked locally, and the number is not run through Util.isMobileValid here.
        service.verifyCode(TAG, mMobile, verifycode,
                "",
                new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        if (result.getCode() == 0) {
                            Intent intent = new Intent(getContext(), PersonalPasswordResetNext.class);
                            intent.putExtra("account", mMobile);
                            intent.putExtra("verifycode", verifycode);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the next step does
                            // not return to it.
                            finish();
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        showToast(error.msg);
                        dismissDialog();
                    }
                });
    }

}
