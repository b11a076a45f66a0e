/*
 * Runs a phone-number sign-up screen where the user enters a mobile number, verification code,
 * password, nickname and an optional invite code, requests a code, and then submits. Text watchers
 * on the inputs switch icons and enable the submit button only while four required fields are
 * non-empty. Submitting runs attemptRegister, then requestServer, then doRegister: local checks
 * first, then a server check of the code, then the account-creation call. The fields mobileStr,
 * verifycodeStr, yaoqingStr and usernameStr carry the values captured at submit time into those
 * callbacks. On success the returned tokens and profile are stored app-wide, and the activity
 * finishes with RESULT_OK and an "isRegist" extra.
 */
package com.synero.module.personal.activity;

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

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

public class CCRegisterActivity extends BaseWiseActivity {
    /**
     * Assigned in onCreate from toString() and passed as the first argument to every service call
     * made here.
     */
    public String TAG;
    private NoMenuEditText et_mobile, et_code, et_yaoqing, etPwd, etNickName;
    private Animation shake;
    /**
     * Shared state written by registerBtnEnable, attemptRegister and getCheckCode and read later
     * in the network callbacks; usernameStr always holds the same trimmed mobile text as
     * mobileStr.
     */
    private String usernameStr, mobileStr, verifycodeStr, yaoqingStr;
    /**
     * Created only after a successful sendCode response, so it stays null until the first code
     * request succeeds.
     */
    private PersonalCountTime mMyCountTime = null;
    private Button btn_code, btn_next;
    private Context mContext = this;
    private HttpPersonalService service = new HttpPersonalService();
    private TextView tv_regist_privacy, tv_regist_user;
    private CheckBox mCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView so TAG is ready before any listener can start a request.
        TAG = toString();
        setContentView(R.layout.cc_register_activity);
        setTitleView("注册");
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_regist_privacy = (TextView)    findViewById(R.id.tv_regist_privacy);
        tv_regist_user = (TextView) findViewById(R.id.tv_regist_user);
        // Declared final so the anonymous watchers below can capture the icons.
        final ImageView iconMoible = (ImageView) findViewById(R.id.icon_mobile);
        final ImageView iconCode = (ImageView) findViewById(R.id.icon_code);
        final ImageView iconYaoqing = (ImageView) findViewById(R.id.icon_yaoqing);
        et_mobile = (NoMenuEditText) findViewById(R.id.et_mobile);
        btn_code = (Button) findViewById(R.id.btn_code);
        et_code = (NoMenuEditText) findViewById(R.id.et_code);
        et_yaoqing = (NoMenuEditText) findViewById(R.id.et_yaoqing);
        btn_next = (Button) findViewById(R.id.btn_next);
        etPwd = (NoMenuEditText) findViewById(R.id.et_pwd);
        etNickName = (NoMenuEditText) findViewById(R.id.et_nickname);
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
                    // The code button is enabled only for exactly 11 characters and only while its
                    // label lacks "重试", the same string passed to PersonalCountTime in
                    // getCheckCode; for example, 10 characters leaves it disabled and an 11th
                    // enables it.
                    if (s.length() == 11 && !btn_code.getText().toString().contains("重试")) {
                        btn_code.setEnabled(true);
                    } else {
                        btn_code.setEnabled(false);
                    }
                    btn_next.setEnabled(registerBtnEnable());
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code, password and nickname watchers only recompute the submit button; they
                // change no icons.
                btn_next.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_next.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_next.setEnabled(registerBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_yaoqing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The invite code is optional, so this watcher only toggles its icon and never
                // touches btn_next.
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
        btn_code.setOnClickListener(new View.OnClickListener() {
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
     * Returns true only when mobile, code, password and nickname are all non-empty after trim, so
     * a nickname of "  " gives false. As a side effect it overwrites mobileStr and verifycodeStr.
     */
    private boolean registerBtnEnable() {
        mobileStr = et_mobile.getText().toString().trim();
        verifycodeStr = et_code.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String nickName = etNickName.getText().toString().trim();
        return !mobileStr.isEmpty() && !verifycodeStr.isEmpty() && !pwd.isEmpty() && !nickName.isEmpty();
    }

    /**
     * 尝试注册
     */
    private void attemptRegister() {
        // Username and mobile are both taken from the mobile input.
        usernameStr = et_mobile.getText().toString().trim();
        mobileStr = et_mobile.getText().toString().trim();
        verifycodeStr = et_code.getText().toString().trim();
        yaoqingStr = et_yaoqing.getText().toString().trim();
        // Checks run in order: mobile format, non-empty code, password rule, then the agreement
        // checkbox. The first failure shows a toast and returns, so requestServer runs only when
        // all four pass.
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
            et_mobile.requestFocus();
            et_mobile.startAnimation(shake);
            return;
        } else if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            et_code.requestFocus();
            et_code.startAnimation(shake);
            return;
        } else if (!Util.isPassword(etPwd.getText().toString().trim())) {
            // The toast reuses the password field's hint, so the message shown follows whatever
            // the layout sets as the hint.
            showToast(etPwd.getHint().toString());
            etPwd.requestFocus();
            etPwd.startAnimation(shake);
            return;
        } else if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        } else {
            requestServer();
        }
    }

    private void doRegister() {
        // Password, invite code and nickname are read from the inputs when this runs, while
        // username, mobile and code come from the fields last written before the request.
        String pwd = etPwd.getText().toString().trim();
        String yaoqing = et_yaoqing.getText().toString().trim();
        String nickName = etNickName.getText().toString().trim();
        service.registerUser(TAG, usernameStr, mobileStr, pwd, nickName, verifycodeStr, yaoqing, new CallBack<LoginData>() {
            @Override
            public void onSuccess(LoginData loginData) {
                showToast("注册成功");
                dismissDialog();
                // Success marks privacy consent app-wide and posts the device binding before any
                // user data is saved.
                PalauApplication.privacyChecked(true);
                BindDeviceUtil.postBindDevice();
                //保存本机登录
                UserInfo userInfo = new UserInfo();
                userInfo.setOpenid(loginData.profile.openid);
                userInfo.setNickName(loginData.profile.nick_name);
                userInfo.setMobile(loginData.profile.mobile);
                // mobilecheck is turned into a String by concatenation because setMobilecheck
                // takes text.
                userInfo.setMobilecheck("" + loginData.profile.mobilecheck);
                userInfo.setUid(loginData.profile.uid);
                // The three tokens go into the app config before the profile JSON and phone number
                // are stored in UserUtils.
                AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
                AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
                AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfo));
                UserUtils.INSTANCE.setPhoneNumber(mobileStr);
                // extra is stored only when the response carries it; otherwise any previous value
                // is left untouched.
                if (loginData.extra != null) {
                    UserUtils.INSTANCE.setExtra(loginData.extra);
                }
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    // The login listener receives 0 here and 1 in onFailure, and only when one is
                    // registered on the application.
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
                }
                Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());
                Intent intent = new Intent();
                // The caller gets RESULT_OK with isRegist set to true; this is the only place a
                // result is set before finish.
                intent.putExtra("isRegist", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                // Any failure keeps the screen open; it shows the server's message and closes the
                // progress dialog.
                showToast(msg.msg);
                dismissDialog();
            }
        });
    }

    /**
     * 隐私政策
     */
    private void bindUrlRules() {
        // The privacy page URL comes from AppCenter, while the user agreement URL below is built
        // from HostConstant.Api_Host plus a fixed path.
        Dispatcher.dispatch(AppCenter.INSTANCE.getPrivacyUrl(), getContext());
    }

    /**
     * 用户协议
     */
    private void bindUrlUserRules() {
        Dispatcher.dispatch(HostConstant.Api_Host + "static/html/user-protocol.html?palau_share=0", getContext());
    }

    /**
     * 发送请求
     */
    private void requestServer() {
        // The dialog opened here is closed on both paths below, except when verification succeeds;
        // that case hands off to doRegister, whose callbacks close it.
        showDialog("正在为您注册，请稍候...");
        service.verifyCode(TAG, mobileStr, verifycodeStr, yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult returnData) {
                // Only code 0 moves on to registration; any other code shows the server message
                // and stops.
                if (returnData.getCode() == 0) {
                    doRegister();
                } else {
                    showToast(returnData.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg ex) {
                showToast(ex.msg);
                dismissDialog();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // The agreement checkbox is required before a code can be requested, just as it is before
        // submitting.
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》再进行注册");
            return;
        }
        mobileStr = et_mobile.getText().toString().trim();
        // An invalid number only shows a toast; the button is left as it was.
        if (!Util.isMobileValid(mobileStr)) {
            showToast("请输入正确的手机号码");
        } else {
            // Disabled before the request so repeated taps cannot send several requests; the 21006
            // branch and onFailure enable it again.
            btn_code.setEnabled(false);
            service.sendCode(TAG, mobileStr, "1", new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult result) {
                    // Result code 21006 shows the message and enables the button again. Every
                    // other code, not only 0, starts the countdown.
                    if (result.getCode() == 21006) {
                        showToast(result.getMessage());
                        btn_code.setEnabled(true);
                    } else {
                        // The duration is 1 * 60 * 1000L = 60000 ms, with a 100 ms step, and the
                        // button and both labels are handed to PersonalCountTime.
                        mMyCountTime = new PersonalCountTime(mContext, 1 * 60 * 1000L, 100L, btn_code, "重新获取", "重试", null, false);
                        mMyCountTime.start();
                        // Hides the soft keyboard using the button's window token once the
                        // countdown starts.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btn_code.getWindowToken(), 0);
                    }
                }

                @Override
                public void onFailure(ErrorMsg ex) {
                    // The null check guards the button before it is enabled again after a failed
                    // request.
                    if (btn_code != null) {
                        btn_code.setEnabled(true);
                    }
                    showToast(ex.msg);
                }
            });
        }
    }
}
