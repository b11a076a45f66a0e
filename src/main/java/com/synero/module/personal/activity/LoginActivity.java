/*
 * Runs the sign-in screen: it validates a username and password, sends them through
 * HttpPersonalService, and either completes the login or, for accounts whose mobile check is not
 * 1, stores the profile and tokens and hands over to the mobile binding screen. The same
 * completion path serves third-party sign-in, where the social SDK's platform info is exchanged
 * for a server login by loginThreeType. Registration is routed by the configured city id, and
 * request code 120 links the register screens to onActivityResult. Whatever way the screen closes,
 * onDestroy broadcasts the login state and answers any Dispatcher callback named in the launching
 * intent.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseWiseActivity implements OnClickListener {

    /**
     * Shared by the password login and the third-party login requests; each request is tagged with
     * TAG.
     */
    private HttpPersonalService service = new HttpPersonalService();
    private NoMenuEditText username;
    private NoMenuEditText password;
    private Button login;
    private Button register;
    /**
     * Loaded once in initView and played on whichever input field fails the empty check in
     * onClick.
     */
    private Animation shake;
    private ImageView login_weixin, login_sina, login_qq;
    private LinearLayout llotherPerson;
    private CheckBox mCheckBox;
    private TextView tv_regist_user,tv_regist_privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup there depends on it.
        setContentView(R.layout.login_activity);
        CommonTitle title = setTitleView("");
        title.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
        title.setLeftImageBg(R.drawable.personal_btn_cancle);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds the views, applies the optional third-party row config, and installs the listeners.
     * The text watchers reference the login button lazily, so it only has to be assigned before
     * the user first types, which is why it can be looked up after the watchers are added.
     */
    private void initView() {
        llotherPerson = (LinearLayout) findViewById(R.id.llotherPerson);
        login_weixin = (ImageView) findViewById(R.id.login_weixin);
        login_sina = (ImageView) findViewById(R.id.login_sina);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        // person.json is read from the app assets into PersonConfig; the row and each platform
        // icon are shown only when their flags are true.
        try {
            PersonConfig personConfig = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
            llotherPerson.setVisibility(personConfig.isOtherLogin() ? View.VISIBLE : View.GONE);
            login_weixin.setVisibility(personConfig.isOtherLogin_wx() ? View.VISIBLE : View.GONE);
            login_sina.setVisibility(personConfig.isOtherLogin_sina() ? View.VISIBLE : View.GONE);
            login_qq.setVisibility(personConfig.isOtherLogin_qq() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            llotherPerson.setVisibility(View.GONE);
            e.printStackTrace();
        }

        username = (NoMenuEditText) findViewById(R.id.login_username);
        // Only for city id "320598" the hint changes to accept a phone number or user name; other
        // cities keep the layout's hint.
        if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            username.setHint("手机号/用户名");
        }
        password = (NoMenuEditText) findViewById(R.id.login_password);

        ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
        final ImageView iconUser = (ImageView) findViewById(R.id.icon_user);
        final ImageView iconPassword = (ImageView) findViewById(R.id.icon_password);
        //添加输入框内容改变监听事件
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the username has at least one character and the
                // password at least six. For example, user "a" with password "12345" keeps it
                // disabled, and typing a sixth password character enables it.
                if (s.length() > 0) {
                    iconUser.setImageResource(R.drawable.personal_icon_user_black);//设置图片为黑色
                    // The password length is read from the other field, so the rule is
                    // re-evaluated from whichever field just changed.
                    if (s.length() >= 1 && password.length() >= 6)
                        login.setEnabled(true);
                    else
                        login.setEnabled(false);
                } else {
                    iconUser.setImageResource(R.drawable.personal_icon_user_gray);//设置图片为灰色
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the username watcher: at least six password characters plus a non-empty
                // username enable the button.
                if (s.length() > 0) {
                    iconPassword.setImageResource(R.drawable.personal_icon_password_black);//设置图片为黑色
                    if (s.length() >= 6 && username.length() >= 1)
                        login.setEnabled(true);
                    else
                        login.setEnabled(false);
                } else {
                    iconPassword.setImageResource(R.drawable.personal_icon_password_gray);//设置图片为灰色
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        login = (Button) findViewById(R.id.login_login);
        login.setOnClickListener(this);
        register = (Button) findViewById(R.id.login_register);
        register.setOnClickListener(this);
        // The shake animation object is reused for both fields.
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);

        //忘记密码
        findViewById(R.id.personal_login_forget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset screen replaces this one: finish() removes the login screen from the
                // back stack.
                Intent intent = new Intent(LoginActivity.this, PersonalPasswordReset.class);
                startActivity(intent);
                finish();
            }
        });

        // The two policy links open web pages through the Dispatcher; the checkbox must be ticked
        // before a password login is sent.
        tv_regist_privacy= (TextView) findViewById(R.id.tv_regist_privacy);
        tv_regist_user= (TextView) findViewById(R.id.tv_regist_user);
        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
        tv_regist_privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });
        tv_regist_user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlUserRules();
            }
        });
        // For city id "320583" the username field switches to a numeric keyboard.
        if ("320583".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            username.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
    private void bindUrlRules(){
        // The privacy page address comes from AppCenter instead of being built locally.
        String privacy= AppCenter.INSTANCE.getPrivacyUrl();
        Dispatcher.dispatch(privacy, getContext());
    }

    private void bindUrlUserRules(){
        // The user agreement page is built from the API host plus a fixed static path and query
        // string.
        String privacy_url= HostConstant.Api_Host+"static/html/user-protocol.html?palau_share=0";
        Dispatcher.dispatch(privacy_url, getContext());
    }


    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.login_login) {
            // The keyboard is hidden first, so toasts and the shake animation are not covered by
            // it.
            HideKeyboard(view);
            // Checks run in order: empty username, then empty password, then the agreement
            // checkbox, and only when all pass is a request sent. Trimming means input of only
            // spaces counts as empty, and the trimmed values are the ones sent.
            if (username.getText().toString().trim().equals("")) {
                showToast("账号不能为空");
                username.requestFocus();
                //震动提醒
                username.startAnimation(shake);
            } else if (password.getText().toString().trim().equals("")) {
                showToast("密码不能为空");
                password.requestFocus();
                //震动提醒
                password.startAnimation(shake);
            } else if (!mCheckBox.isChecked())
                showToast("请先阅读并同意《隐私政策》和《用户协议》再进行登录");
            else {
                login(username.getText().toString().trim(), password.getText().toString().trim());
            }
        } else if (view.getId() == R.id.login_register) {
            // Registration has three routes chosen by city id: "320598" goes through a native
            // Dispatcher route with a callback, "371300" opens CCRegisterActivity, and all others
            // open RegisterActivity.
            if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                Dispatcher.dispatch("native://homePage/?act=register", getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> props, Context context) {
                        // The callback is ignored unless it carries a "response" key; a response
                        // equal to "1" closes this screen.
                        if (!props.containsKey("response")) {
                            return;
                        }
                        if (TextUtils.equals("1", props.get("response") + "")) {
                            LoginActivity.this.finish();
                        }
                    }
                });
            } else if ("371300".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                // Request code 120 is the one onActivityResult checks, so the two register screens
                // must stay on this code.
                startActivityForResult(new Intent(this, CCRegisterActivity.class), 120);
            } else {
                startActivityForResult(new Intent(this, RegisterActivity.class), 120);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 120 that carries data is handled, and only when its
        // "isRegist" extra is true; anything else falls through to the superclass.
        if (resultCode == RESULT_OK && requestCode == 120 && data != null) {
            boolean isRegist = data.getBooleanExtra("isRegist", false);
            if (isRegist) {
                // When PersonalConstant.isNeedIDCheck is set, a non-cancelable dialog offers
                // real-name verification; otherwise the screen closes straight away.
                if (PersonalConstant.isNeedIDCheck) {
                    final IosAlertDialog dialog = new IosAlertDialog(getContext());
                    dialog.builder();
                    dialog.setCancelable(false);
                    dialog.setMsg("是否立即进入实名认证？");
                    dialog.setNegativeButton("暂不认证", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    dialog.setPositiveButton("立即认证", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The verification route is dispatched and the screen then finishes at
                            // once, without waiting for the verification callback.
                            Dispatcher.dispatch("native://verify?act=index", LoginActivity.this.getContext(), new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> props, Context context) {
                                    if (!props.containsKey("response")) {
                                        return;
                                    }
                                    if (TextUtils.equals("1", props.get("response") + "")) {

                                    }
                                }
                            });
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void login(String username, String password) {
        // The progress dialog stays up until one of the callback branches dismisses it.
        showDialog("正在为您登录，请稍候...");
        service.login(TAG, username, password, new CallBack<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                // A login counts as successful only when the code is 0 and the message is empty;
                // code 0 with a message is shown as an error toast instead.
                if (result != null && result.getCode() == 0) {
                    dismissDialog();
                    if (TextUtils.isEmpty(result.getMessage())) {
                        LoginData data = result.getData();
                        // A mobile check of 1 completes the login directly. Any other value stores
                        // the profile and tokens and sends the user to the binding screen in
                        // CHECK_TYPE mode, and this screen finishes.
                        if (data.profile.getMobilecheck() == 1) {
                            loginSuccess(data);
                        } else {
                            UserUtils util = UserUtils.INSTANCE;
                            util.setOpenid(data.profile.openid);
                            util.setUid(data.profile.uid);
                            util.setNickName(data.profile.nick_name);
                            util.setPhoneNumber(data.profile.mobile);
                            util.setAvatar(data.profile.avatar);
                            util.setMobileCheck(data.profile.mobilecheck + "");
                            util.setExtra(data.extra);
                            util.setOffiaccount_id(data.profile.offiaccount_id);
                            util.setOffiaccount_tpe(data.profile.offiaccount_tpe);

                            // The tokens are saved before the binding screen starts, so that
                            // screen runs with the new tokens already in the app config.
                            AppCenter.INSTANCE.appConfig().setAccessToken(data.access_token);
                            AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.access_token_secret);
                            AppCenter.INSTANCE.appConfig().setRefreshToken(data.refresh_token);

                            Intent intent = new Intent(getContext(), PersonalMobileBundActivity.class);
                            intent.putExtra(PersonalMobileBundActivity.TYPE_FLAG,PersonalMobileBundActivity.CHECK_TYPE);
                            startActivity(intent);
                            finish();
                            // The transition is overridden right after finish() so the custom exit
                            // animation replaces the default one.
                            overridePendingTransition(R.anim.personal_back_in, R.anim.personal_back_left_out);
                        }
                    } else {
                        dismissDialog();
                        showToast(result.getMessage());
                    }
                } else {
                    showToast(result.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Failure reports status 1 to the application-wide login listener, if one is
                // registered, before showing the server's message.
                if(PalauApplication.getmPalauApplication().mLoginListener !=null){
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                showToast(errorMsg.msg);
                dismissDialog();
            }
        });
    }

    /**
     * Completes a login for both password and third-party sign-in: it saves the profile as JSON in
     * UserUtils, stores the three tokens in the app config, records the identity, reports status 0
     * to the login listener, posts the device binding and closes the screen.
     */
    private void loginSuccess(LoginData loginData) {
        LogUtils.i("Login info", "uid = " + loginData.profile.uid);

        // Passes true to PalauApplication.privacyChecked on every completed login, including
        // third-party logins that never see the agreement checkbox.
        PalauApplication.privacyChecked(true);
        UserInfo info = new UserInfo();
        info.setOpenid(loginData.profile.openid);
        info.setUid(loginData.profile.uid);
        info.setNickName(loginData.profile.nick_name);
        info.setMobile(loginData.profile.mobile);
        info.setAvatar(loginData.profile.avatar);
        info.setMobilecheck(loginData.profile.mobilecheck + "");

        AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);

        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
        UserUtils.INSTANCE.setExtra(loginData.extra);
        // Exceptions while reading the identity are only printed, so a bad auth section never
        // stops the login from completing.
        try {
            if (loginData.getAuth() != null)
                UserUtils.INSTANCE.setIdentity(loginData.getAuth().getIdentity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(PalauApplication.getmPalauApplication().mLoginListener != null){
            PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
        }
        // The device binding is posted after the tokens and profile are stored.
        BindDeviceUtil.postBindDevice();
        showToast("登录成功");
        dismissDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit path, including back navigation and the hand-offs to other screens.
        // The outcome is read from UserUtils.isLogin, not from any flag kept in this screen.
        onLoginFinished(UserUtils.INSTANCE.isLogin());
        super.onDestroy();
    }

    @Override
    public void viewBack() {
        super.viewBack();
    }

    private void onLoginFinished(Boolean isSuccess) {
        // On success the "USER_LOGIN_STATUS_CHANGED" broadcast is sent; on failure nothing is
        // broadcast, but the Dispatcher callback below still runs.
        if (isSuccess) {
            Intent intent = new Intent();
            intent.setAction("USER_LOGIN_STATUS_CHANGED");
            sendBroadcast(intent);
        }
        // A caller that started this screen through the Dispatcher passes a callBackId; the
        // matching listener receives "response" set to "1" for a login and "0" otherwise, the same
        // convention this screen uses for its own dispatched routes.
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> props = new HashMap<>();
                props.put("response", isSuccess ? "1" : "0");
                callBack.onBack(props, this);
            }
        }
    }


    public void loginQQ(View v){
        // Each third-party entry point checks connectivity first and only then starts
        // authorization; without a network only a toast is shown.
        if(NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
            doOauth(SHARE_MEDIA.QQ);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }

    public void loginSina(View v){
        if(NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
            doOauth(SHARE_MEDIA.SINA);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }
    public void loginWeiXin(View v){
        if(NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
            doOauth(SHARE_MEDIA.WEIXIN);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }
    /**
     * 第三方授权
     */
    private void doOauth(SHARE_MEDIA media ){

        // Asks the social SDK for the user's platform info. onStart shows the progress dialog and
        // each of the other three callbacks dismisses it.
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                dismissDialog();
                // Each platform maps to the type number sent to the server: 1 for SINA, 7 for QQ
                // and 6 for WEIXIN. The uid, name and accessToken values are taken from the
                // returned map.
                if(share_media == SHARE_MEDIA.SINA) {
                    loginThreeType(1,data.get("uid"),data.get("name"),data.get("accessToken"));
                } else if(share_media == SHARE_MEDIA.QQ) {
                    loginThreeType(7,data.get("uid"),data.get("name"),data.get("accessToken"));
                }else if(share_media == SHARE_MEDIA.WEIXIN) {
                    loginThreeType(6,data.get("uid"),data.get("name"),data.get("accessToken"));
                }
                // This toast is shown for every completed authorization, even when the platform
                // matched none of the three branches and no server login was started.
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 第三方登陆接口
     */
    private void loginThreeType(final int type, final String usid, final String nick_name, final String token){
        showDialog();
        // Code 21021 means the third-party account has no bound mobile number: the credentials
        // travel to the binding screen as extras in OTHER_LOGIN_TYPE mode. Code 0 with data
        // completes the login, and any other code only closes the progress dialog.
        service.loginThree(TAG, usid, token, type, new CallBack<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                dismissDialog();
                if(result.getCode() == 21021){
                    //未绑定手机号
                    Intent intent = new Intent(LoginActivity.this, PersonalMobileBundActivity.class);
                    intent.putExtra("is_3_register","yes");
                    intent.putExtra("usid_3",usid);
                    intent.putExtra("nick_name_3",nick_name);
                    intent.putExtra("token_3",token);
                    intent.putExtra("type_3",type);
                    intent.putExtra(PersonalMobileBundActivity.TYPE_FLAG,PersonalMobileBundActivity.OTHER_LOGIN_TYPE);
                    startActivity(intent);
                    finish();
                }else if(result.getCode() == 0 ){
                    if(result.getData() != null) {
                        // The login type is stored in Constant before loginSuccess runs, so it is
                        // already set when later code reads it.
                        Constant.loginType = type;
                        loginSuccess(result.getData());
                    }
                }
            }
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Like the password path, a failed request reports status 1 to the
                // application-wide listener.
                if(PalauApplication.getmPalauApplication().mLoginListener != null){
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * Static, so it needs only a view: it hides the soft keyboard for that view's application
     * window, and only when the input method manager reports it is active.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
