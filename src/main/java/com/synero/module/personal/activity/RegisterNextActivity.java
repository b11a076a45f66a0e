/*
 * Final registration step: takes the username, mobile, verification and invitation codes from the
 * Intent that RegisterActivity built, has the user type a password twice, and registers through
 * HttpPersonalService.registerUser. On success it stores the returned tokens and a UserInfo built
 * from the profile, tells the application's login listener, dispatches a stat URL, and finishes
 * with RESULT_OK and isRegist=true, which RegisterActivity passes on to its own caller.
 * getIntentData must run before any request, because requestServer sends those fields unchanged.
 */
package com.synero.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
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

public class RegisterNextActivity extends BaseWiseActivity {
    public String TAG;
    private Button registerBtn;
    private NoMenuEditText passwordEdt, password2Edt;
    /**
     * The first four come from the Intent and are never changed here; the password pair is read
     * from the inputs in attemptRegister.
     */
    private String usernameStr, mobileStr,
            verifycodeStr, yaoqingcodeStr,
            passwordStr, password2Str;
    private Animation shake;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.register_next_activity);
        setTitleView("设置密码");
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        // Extras are read before initView wires the click handler, so the fields are set before
        // requestServer can run.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // Keys must match the putExtra names in RegisterActivity.requestServer; a missing key
        // leaves the field null, and null is then passed to registerUser.
        usernameStr = getIntent().getStringExtra("et_username");
        mobileStr = getIntent().getStringExtra("et_mobile");
        verifycodeStr = getIntent().getStringExtra("verifycode");
        yaoqingcodeStr = getIntent().getStringExtra("yaoqingcode");
    }

    private void initView() {
        ImageView imagePasswordIcon = (ImageView) findViewById(R.id.password_icon);
        ImageView imagePassword2Icon = (ImageView) findViewById(R.id.password2_icon);
        passwordEdt = (NoMenuEditText) findViewById(R.id.password);
        password2Edt = (NoMenuEditText) findViewById(R.id.password2);
        registerBtn = (Button) findViewById(R.id.register_button);
        // Both password watchers enable registerBtn only when each field has at least 6
        // characters: 6 and 6 enable it, 6 and 5 disable it. A field emptied in one edit only
        // grays its icon and keeps the button state from the previous edit.
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    imagePasswordIcon
                            .setImageResource(R.drawable.personal_zc_black);
                    if (s.length() >= 6 &&
                            password2Edt.length() >= 6) {
                        registerBtn.setEnabled(true);
                    } else {
                        registerBtn.setEnabled(false);
                    }
                } else {
                    imagePasswordIcon.setImageResource(R.drawable.personal_zc_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        password2Edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    imagePassword2Icon.setImageResource(R.drawable.personal_zhuce_icon_black);
                    if (s.length() >= 6 &&
                            passwordEdt.length() >= 6) {
                        registerBtn.setEnabled(true);
                    } else {
                        registerBtn.setEnabled(false);
                    }
                } else {
                    imagePassword2Icon.setImageResource(R.drawable.personal_zhuce_icon_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    /**
     * 注册前，验证数据
     */
    private void attemptRegister() {


        // The watchers only gate the button by length; the full rule in Util.isPassword and the
        // match check run here. The password is checked first, so a rejected password is reported
        // before a mismatch.
        passwordStr = passwordEdt.getText().toString().trim();
        password2Str = password2Edt.getText().toString().trim();

        // 验证密码是否合法
        if (!Util.isPassword(passwordStr)) {
            showToast("6-16位字符,必须包含数字和字母(区分大小写)");
            passwordEdt.requestFocus();
            passwordEdt.startAnimation(shake);
            return;

        }
        // 验证两次密码是否一致
        if (!passwordStr.equals(password2Str)) {
            showToast("两次输入的密码不一致，请重新输入");
            return;
        }
        requestServer();

    }

    private void requestServer() {
        showDialog("正在为您注册，请稍候...");
        // Reads and trims the field again instead of reusing the checked value; it matches unless
        // the field changed between the check and this call.
        passwordStr = passwordEdt.getText().toString().trim();
        service.registerUser(TAG, usernameStr, mobileStr, passwordStr, "", verifycodeStr, yaoqingcodeStr, new CallBack<LoginData>() {
            @Override
            public void onSuccess(LoginData data) {

                showToast("注册成功");
                // Application-wide flags, tokens and profile are all stored before the login
                // listener is told status 0.
                PalauApplication.privacyChecked(true);
                BindDeviceUtil.postBindDevice();


                UserInfo info = new UserInfo();
                info.setOpenid(data.profile.openid);
                info.setNickName(data.profile.nick_name);
                info.setMobile(data.profile.mobile);
                // mobilecheck is turned into its String form by concatenation before being stored.
                info.setMobilecheck(data.profile.mobilecheck + "");
                info.setUid(data.profile.uid);
                info.setOffiaccount_id(data.profile.offiaccount_id);
                info.setOffiaccount_tpe(data.profile.offiaccount_tpe);
                // The three tokens go into the shared app config returned by
                // AppCenter.INSTANCE.appConfig().
                AppCenter.INSTANCE.appConfig().setAccessToken(data.access_token);
                AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.access_token_secret);
                AppCenter.INSTANCE.appConfig().setRefreshToken(data.refresh_token);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));//保存用户信息
                UserUtils.INSTANCE.setPhoneNumber(mobileStr);
                // setExtra is called only when the response carries extra; when it is null no call
                // is made.
                if(data.extra!=null) {
                    UserUtils.INSTANCE.setExtra(data.extra);
                }
                // The listener is optional; it gets 0 here on success and 1 in onFailure.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
                }

                // Dispatched with this activity as context while it is still running, before
                // finish.
                Dispatcher.dispatch("native://nativestat/?act=reglog", RegisterNextActivity.this.getActivity());

                dismissDialog();
                Intent intent = new Intent();
                intent.putExtra("isRegist", true);
                // RegisterActivity.onActivityResult checks only RESULT_OK and then returns
                // isRegist=true to its own caller.
                setResult(Activity.RESULT_OK, intent);
                finish();
                // Called right after finish so the exit uses these animations.
                RegisterNextActivity.this.overridePendingTransition(R.anim.personal_back_in, R.anim.personal_back_left_out);
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Failure stores nothing, tells the listener status 1 and keeps the user on this
                // screen with the typed passwords still in place.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                showToast(msg.msg);
                dismissDialog();
            }
        });
    }
}
