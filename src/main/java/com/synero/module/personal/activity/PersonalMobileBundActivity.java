/*
 * Lets the signed-in user bind, verify or change a phone number with an SMS code. The screen runs
 * in one of three modes, taken from the "type" intent extra. onCreate takes a snapshot of the
 * stored profile from UserUtils, finds the views and calls showView to set labels and icons for
 * the mode. The get-code button runs getCheckCode, which validates the number, calls sendCode and
 * starts a 60-second countdown on the button. The bind button runs bind, which validates the
 * inputs and hands off to updateMobile, goToThreeRegister or goToBindMobile. These share the
 * mMobilePhone and code fields and the static Constant.loginType, and in modes 1 and 2 leaving by
 * back clears the stored user data.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 手机号绑定界面
 * 1 - 授权三方登录  2—身份认证 3—换绑手机号码
 */
public class PersonalMobileBundActivity extends BaseWiseActivity {
    /**
     * Intent extra key for the mode; 1, 2 and 3 match the constants below, and a missing extra
     * falls back to OTHER_LOGIN_TYPE in onCreate.
     */
    public static final String TYPE_FLAG = "type";
    public static final int OTHER_LOGIN_TYPE = 1;
    public static final int CHECK_TYPE = 2;
    public static final int UPDATE_TYPE = 3;
    /**
     * Set once in onCreate from toString() and passed as the first argument to each
     * HttpPersonalService call made here.
     */
    public String TAG;
    private Context mContext;
    private TextView mBack; // 手机号后四位
    private TextView mGotoNext; // 跳转按钮
    private NoMenuEditText mUserPhone;// 手机号
    private NoMenuEditText mCodeEdt;// 验证码
    private Button mGetCodeBtn;// 获取验证码
    /**
     * Overwritten from the input box by both bind and getCheckCode before each request; the
     * network callbacks read this field, not a local copy, when the response arrives.
     */
    private String mMobilePhone;// 输入的手机号
    private String code; // 验证码
    private TextView mBindBtn;// 绑定按钮
    private CheckBox mCheckBox;// 是否阅读协议
    private LinearLayout mPhoneBindLayout;//手机号绑定布局
    /**
     * Replaced by a new instance after each successful sendCode response; it runs for 60000 ms
     * with a 100 ms interval and drives the get-code button's label.
     */
    private PersonalCountTime mMyCountTime = null; // 倒计时
    private HttpPersonalService service = new HttpPersonalService();

    /**
     * Shows the first three digits of an 11-digit stored number; mBack shows digits eight to
     * eleven, so the middle four are never displayed.
     */
    private TextView mFront;
    private TextView bind_url;
    private TextView bind_user_url;
    private TextView mBindingNewText;
    private LinearLayout mPhoneText;// 手机号
    private TextView mBindType;// 绑定状态
    private ImageView mPicImage;// 头像
    private ImageView bindingStatus;//手机绑定状态图标

    private String userImage;// 头像地址
    private String userPhoneStr;// 用户手机号
    /**
     * Read once in onCreate and never changed afterwards; showView, bind, the title back button
     * and onKeyDown all branch on it.
     */
    private int mType;// 用户状态
    /**
     * Created by showPop only after a successful goToBindMobile; its button is the only path that
     * dismisses it.
     */
    private PopupWindow mBottomPop;// 成功弹窗
    private String userNameStr;// 用户昵称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any request is sent, since every service call in this class passes
        // it.
        TAG = this.toString();
        mContext = this;
        setContentView(R.layout.personal_mobile_bund_activity);
        setTitleView("手机绑定").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle v, View view) {
                // In third-party-login and verify modes, leaving without finishing the flow calls
                // logout, which resets loginType to -1 and clears stored user info; change mode
                // keeps the session.
                if (mType == CHECK_TYPE || mType == OTHER_LOGIN_TYPE) {
                    logout();
                }
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle v, View view) {
            }

            @Override
            public void onRight2Clicked(CommonTitle v, View view) {
            }
        });

        // Read before showView runs at the end of onCreate, because showView depends on it.
        mType = getIntent().getIntExtra(TYPE_FLAG, OTHER_LOGIN_TYPE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // These values are a snapshot taken at creation; userPhoneStr later feeds the masked
        // display and is sent as the old number by updateMobile.
        userPhoneStr = UserUtils.INSTANCE.getPhoneNumber();//手机号
        userImage = UserUtils.INSTANCE.getAvatar();//头像
        userNameStr = UserUtils.INSTANCE.getNickName();//昵称
        setText((TextView) findViewById(R.id.bind_username),userNameStr);
        ImageView iconMoible = (ImageView) findViewById(R.id.icon_mobile);
        ImageView iconVercode = (ImageView) findViewById(R.id.icon_vercode);
        bindingStatus = (ImageView)findViewById(R.id.personal_phone_binding_status);
        mBindingNewText = (TextView)findViewById(R.id.binding_new_text);
        mUserPhone = (NoMenuEditText) findViewById(R.id.person_phonenumber);
        mCodeEdt = (NoMenuEditText) findViewById(R.id.bind_checkcode);
        mGetCodeBtn = (Button) findViewById(R.id.person_get_code_button);
        mGotoNext = (TextView) findViewById(R.id.bind_go);
        mPicImage = (ImageView) findViewById(R.id.personal_home_head);
        mBindType = (TextView) findViewById(R.id.bind_type);
        mPhoneText = (LinearLayout) findViewById(R.id.bind_phone_text);
        mFront = (TextView) findViewById(R.id.bind_phone_front);
        mBack = (TextView) findViewById(R.id.bind_phone_back);
        mBindBtn = (TextView) findViewById(R.id.personal_bind);
        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
        mPhoneBindLayout = (LinearLayout) findViewById(R.id.personal_bund);
        bind_url = (TextView) findViewById(R.id.bind_url);
        bind_user_url = (TextView) findViewById(R.id.bind_user_url);

        // Loads the avatar URL into a circular image and falls back to personal_signup when it
        // cannot be shown.
        ImageUtil.getInstance().displayCircleImage(getContext(), mPicImage, userImage, R.drawable.personal_signup);
        // 获取验证码按钮
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });

        /**
         * 跳过绑定回到之前界面
         */
        mGotoNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping only finishes the screen and does not call logout, unlike back;
                // showView hides this button in verify and change modes.
                finish();
            }
        });

        // 点击绑定按钮
        mBindBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bind();

            }
        });

        //隐私政策协议
        bind_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });

        //用户协议规则
        bind_user_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlUserRules();
            }
        });

        /**
         * 输入手机号状态
         */
        mUserPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The get-code button is enabled only at exactly 11 characters, so 10 digits
                // disable it and the 11th enables it. Checking for "重试" in the label stops typing
                // from re-enabling the button while its text contains that string, which is one of
                // the labels passed to PersonalCountTime. Clearing the box only swaps the icon and
                // leaves the enabled state unchanged.
                if (s.length() > 0) {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
                    if (s.length() == 11 && !mGetCodeBtn.getText().toString().contains("重试")) {
                        mGetCodeBtn.setEnabled(true);
                    } else {
                        mGetCodeBtn.setEnabled(false);
                    }
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * 验证码状态
         */
        mCodeEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Bind is enabled once the code has at least 4 characters and the phone box has at
                // least 11. This is re-checked only when the code box changes, so editing the
                // phone afterwards does not update it, and an empty code leaves the previous
                // state.
                if (s.length() > 0) {
                    iconVercode.setImageResource(R.drawable.personal_icon_verification_code_black);
                    if (s.length() >= 4 && mUserPhone.length() >= 11) {
                        mBindBtn.setEnabled(true);
                    } else {
                        mBindBtn.setEnabled(false);
                    }
                } else {
                    iconVercode.setImageResource(R.drawable.personal_icon_verification_code_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs last because it needs every view found above and mType already read.
        showView();
    }

    /**
     * 根据用户状态显示不同视图
     */
    private void showView() {
        // Each branch sets the same group of texts and the status icon for its mode; an mType
        // outside 1–3 leaves the layout defaults.
        if (mType == OTHER_LOGIN_TYPE) {
            mBindingNewText.setText("立即绑定");
            mBindBtn.setText("立即绑定");
            mBindType.setText("未绑定");
            mPhoneText.setVisibility(View.VISIBLE);
            bindingStatus.setImageResource(R.drawable.personal_icon_link_unbinding);
        } else if (mType == CHECK_TYPE) {
            mBindingNewText.setText("立即验证");
            mBindBtn.setText("立即验证");
            mBindType.setText("未验证");
            mPhoneText.setVisibility(View.VISIBLE);
            // Masks the stored number only when it has exactly 11 characters, so "13812345678"
            // shows "138" and "5678"; anything else blanks both parts instead of risking an
            // out-of-range substring.
            if (userPhoneStr != null && userPhoneStr.length() == 11) {
                mFront.setText(userPhoneStr.substring(0, 3));
                mBack.setText(userPhoneStr.substring(7, 11));
            }else{
                mFront.setText("");
                mBack.setText("");
            }
            // In verify mode the number being checked is the one already stored, so it is
            // pre-filled. bind and getCheckCode skip the "already bound" check in this mode, so
            // that number passes.
            setText(mUserPhone,userPhoneStr);
            mGotoNext.setVisibility(View.GONE);
            bindingStatus.setImageResource(R.drawable.personal_icon_link_unknow);
        } else if (mType == UPDATE_TYPE) {
            mBindingNewText.setText("绑定新手机");
            mBindBtn.setText("绑定新手机");
            mBindType.setText("已绑定");
            mPhoneText.setVisibility(View.VISIBLE);
            if (userPhoneStr != null && userPhoneStr.length() == 11) {
                mFront.setText(userPhoneStr.substring(0, 3));
                mBack.setText(userPhoneStr.substring(7, 11));
            }else{
                mFront.setText("");
                mBack.setText("");
            }
            // Change mode leaves the box empty and only sets the hint, because the user must type
            // a different number.
            mUserPhone.setHint("输入新手机号");
            mGotoNext.setVisibility(View.GONE);
            bindingStatus.setImageResource(R.drawable.personal_icon_link_binding);
        }
    }

    /**
     * 绑定手机号
     */
    private void bind() {
        // Checks run in order and stop at the first failure with a toast: empty phone, invalid
        // format, same as the current number (except in verify mode), empty code, then the
        // unchecked agreement box.
        mMobilePhone = mUserPhone.getText().toString().trim();
        code = mCodeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mMobilePhone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!Util.isMobileValid(mMobilePhone)){
            showToast("请填写正确的手机号码");
            return;
        }
        // Compares against the live UserUtils value rather than the userPhoneStr snapshot, so a
        // number saved during this screen's lifetime is also caught.
        if (mType != CHECK_TYPE && mMobilePhone.equals(UserUtils.INSTANCE.getPhoneNumber())) {
            showToast("手机号码已绑定");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》");
            return;
        }

        // Change mode calls updateMobile. Third-party mode calls goToThreeRegister only when the
        // "is_3_register" extra is present. Verify mode, third-party mode without that extra and
        // any other mType fall through to goToBindMobile.
        if (mType == UPDATE_TYPE) {//更改手机号码
            updateMobile();
        } else if (mType == OTHER_LOGIN_TYPE) {
            if (getIntent().getStringExtra("is_3_register") != null) {
                goToThreeRegister();
            } else {
                goToBindMobile();
            }
        } else {
            goToBindMobile();
        }

    }

    /**
     * 绑定手机号
     */
    private void goToBindMobile() {
        showDialog();
        service.bindMobile(TAG, mMobilePhone, code, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult respBean) {
                // A successful HTTP response still needs code 0; any other code shows the server
                // message and changes nothing. With loginType 0 the stored phone and mobile-check
                // flag are updated and the number is shown masked. Otherwise loginType becomes 0
                // and loginSuccess(null) runs, which only marks privacy as accepted and posts the
                // device binding.
                if (respBean.getCode() == 0) {
                    if (Constant.loginType==0){
                        UserUtils.INSTANCE.setPhoneNumber(mMobilePhone);
                        UserUtils.INSTANCE.setMobileCheck("1");
                        //手机绑定成功
                        setResult(RESULT_OK);
                        review(mMobilePhone);
                    }else{
                        Constant.loginType = 0;
                        loginSuccess(null);
                    }
                    // The popup's button finishes the screen, so on this path the user leaves
                    // through the popup rather than right away.
                    showPop(respBean.getMessage());
                    mBindType.setText("已绑定");
                    showToast("绑定成功");
                    //绑定成功上报（手机号）
                    Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());
                } else {
                    showToast(respBean.getMessage());
                }
                // Placed after both branches so the progress dialog closes whatever code the
                // server returned.
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    /**
     * 第三方登录，首次跳转绑定手机号码
     */
    private void goToThreeRegister() {
        showDialog();
        // The third-party identity arrives through intent extras from the caller; type_3 defaults
        // to 1 when it is absent.
        String usidThree = getIntent().getStringExtra("usid_3");
        String nameThree = getIntent().getStringExtra("nick_name_3");
        String tokenThree = getIntent().getStringExtra("token_3");
        int typeThree = getIntent().getIntExtra("type_3", 1);
        showDialog();
        service.registerThree(TAG, usidThree, tokenThree, mMobilePhone, code, nameThree, typeThree, new CallBack<LoginData>() {
            @Override
            public void onSuccess(LoginData respBean) {
                dismissDialog();
                // Tells the application-level login listener about the outcome, 0 on success and 1
                // on failure, but only when one is registered.
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(0);
                }
                // Only reached when "is_3_register" is present, so loginSuccess stores the profile
                // and tokens and then finishes this screen.
                loginSuccess(respBean);
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                if (PalauApplication.getmPalauApplication().mLoginListener != null) {
                    PalauApplication.getmPalauApplication().mLoginListener.loginStatusListener(1);
                }
                showToast(msg.msg);
            }
        });
    }

    /**
     * 更改手机号码
     */
    private void updateMobile() {
        showDialog();
        // Sends the old number from the onCreate snapshot together with the newly entered number
        // and code.
        service.change_mobile(TAG,userPhoneStr,mMobilePhone,code,new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult bean) {
                dismissDialog();
                // Stores the new number and marks it checked before finishing, so screens shown
                // afterwards read the updated value from UserUtils.
                UserUtils.INSTANCE.setPhoneNumber(mMobilePhone);
                UserUtils.INSTANCE.setMobileCheck("1");
                showToast("修改绑定成功");
                finish();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. A value that is not 11 characters leaves
     * the previously shown digits in place while still switching the icon to bound.
     */
    private void review(String mMobilePhone) {
        mPhoneText.setVisibility(View.VISIBLE);
        if (mMobilePhone!= null && mMobilePhone.length() == 11) {
            mFront.setText(mMobilePhone.substring(0, 3));
            mBack.setText(mMobilePhone.substring(7, 11));
        }

        bindingStatus.setImageResource(R.drawable.personal_icon_link_binding);
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Same checks as bind, minus the code check, so an SMS is only requested for a valid
        // number and after the agreement box is ticked.
        mMobilePhone = mUserPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mMobilePhone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!Util.isMobileValid(mMobilePhone)) {
            showToast("请填写正确的手机号码");
            return;
        }
        if (mType != CHECK_TYPE && mMobilePhone.equals(UserUtils.INSTANCE.getPhoneNumber())) {
            showToast("手机号已经绑定");
            return;
        }

        if (!mCheckBox.isChecked()) {
            showToast("请先阅读并同意《隐私政策》和《用户协议》");
            return;
        }
        // Disabled before the request so repeated taps cannot send twice; it is re-enabled on a
        // non-zero server code or a failure, and otherwise the countdown controls it.
        mGetCodeBtn.setEnabled(false);
        service.sendCode(TAG, mMobilePhone, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult respBean) {
                if (respBean.getCode()!=0) {
                    showToast(respBean.getMessage());
                    mGetCodeBtn.setEnabled(true);
                    return;
                }
                // 60 * 1000 gives a 60-second countdown ticking every 100 ms; "重新获取" and "重试" are
                // labels handed to PersonalCountTime. The keyboard is then hidden so the code box
                // stays visible.
                mMyCountTime = new PersonalCountTime(mContext,
                        60 * 1000, 100, mGetCodeBtn, "重新获取", "重试", null, false);
                mMyCountTime.start();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mGetCodeBtn.getWindowToken(), 0);
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Guarded because the callback can arrive after the view field is no longer
                // usable.
                if (mGetCodeBtn != null) mGetCodeBtn.setEnabled(true);
                showToast(msg.msg);
            }
        });
    }

    /**
     * 成功弹窗视图
     */
    private void showPop(String message){
        View view = getLayoutInflater().inflate(
                R.layout.personal_dialog_success_layout, null);
        TextView dialogText = (TextView) view.findViewById(R.id.personal_text_pic);
        // Interpreted as HTML, so the server message may carry markup such as line breaks or
        // colour.
        dialogText.setText(Html.fromHtml(message));
        Button dialogButton = (Button) view.findViewById(R.id.personal_sure_ok);

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the success popup also finishes the activity, so binding ends on this
                // button.
                if (mBottomPop != null) {
                    mBottomPop.dismiss();
                    finish();
                }
            }
        });
        // A full-screen window with a null background and outside touches turned off, so taps
        // outside it do not close it; only its button does.
        mBottomPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomPop.setTouchable(true);
        mBottomPop.setBackgroundDrawable(null);
        mBottomPop.setOutsideTouchable(false);
        mBottomPop.showAtLocation(mPhoneBindLayout, Gravity.CENTER, 0, 0);
        mBottomPop.update();
    }

    private void bindUrlRules(){
        // The privacy-policy address comes from AppCenter and is opened through the Dispatcher
        // router.
        Dispatcher.dispatch(AppCenter.INSTANCE.getPrivacyUrl(),getContext());
    }

    private void bindUrlUserRules(){
        // Builds the user-agreement page from the API host plus a fixed path, with palau_share=0
        // appended as a query parameter.
        StringBuilder builder = new StringBuilder();
        builder.append(HostConstant.Api_Host)
                .append("static/html/user-protocol.html")
                .append("?palau_share=0");
        Dispatcher.dispatch(builder.toString(),getContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, where the repeat count is 0; it follows the same
        // logout rule as the title back button and consumes the event. Repeats and other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mType == CHECK_TYPE || mType == OTHER_LOGIN_TYPE) {
                logout();
            }
            viewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *清除用户数据
     */
    private void logout(){
        // loginType -1 is the value the rest of this class treats as not logged in; goToBindMobile
        // checks for 0 to decide whether to update the profile.
        Constant.loginType = -1;
        UserUtils.INSTANCE.clearInfo();
    }

    /**
     * With data present, each profile field is copied into UserUtils only when it is non-empty, so
     * missing fields keep their old values. The three tokens are always written. With null only
     * the privacy flag and device binding run, and the screen finishes only when "is_3_register"
     * was supplied.
     */
    private void loginSuccess(LoginData loginData) {
        if (loginData != null) {
            Constant.loginType = 0;
            //openid
            if (!TextUtils.isEmpty(loginData.profile.openid)) {
                UserUtils.INSTANCE.setOpenid(loginData.profile.openid);
            }

            //uid
            if (!TextUtils.isEmpty(loginData.profile.uid)) {
                UserUtils.INSTANCE.setUid(loginData.profile.uid);
            }

            //nick_name
            if (!TextUtils.isEmpty(loginData.profile.nick_name)) {
                UserUtils.INSTANCE.setNickName(loginData.profile.nick_name);
            }

            //mobile
            if (!TextUtils.isEmpty(loginData.profile.mobile)) {
                UserUtils.INSTANCE.setPhoneNumber(loginData.profile.mobile);
            }

            //avatar
            if (!TextUtils.isEmpty(loginData.profile.avatar)) {
                UserUtils.INSTANCE.setAvatar(loginData.profile.avatar);
            }

            //mobilecheck
            if (!TextUtils.isEmpty("" + loginData.profile.mobilecheck)) {
                UserUtils.INSTANCE.setMobileCheck("" + loginData.profile.mobilecheck);
            }

            //extra
            if (loginData.extra != null)
                UserUtils.INSTANCE.setExtra(loginData.extra);

            // The tokens are stored without an empty check, so a response missing them overwrites
            // the saved values.
            AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
            AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
            AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);
        }
        //标记隐私政策已同意
        PalauApplication.privacyChecked(true);
        //上报Device_token
        BindDeviceUtil.postBindDevice();
        if (getIntent().getStringExtra("is_3_register") != null) {
            this.finish();
        }
    }

}
