/*
 * Builds the account-and-security screen. findView wires the logout and delete-account buttons,
 * hiding them and their divider lines when no user is logged in, and initView sends each row to
 * its own screen. On every resume the screen asks the server whether a pay password exists and
 * swaps which pay-password rows are shown. Logout and account deletion both go through Dispatcher
 * routes. On a "1" response each resets the login type, clears the user info, revokes third-party
 * authorization for each platform enabled in the person.json asset, sets result code 10 and
 * finishes. Returning RESULT_OK from the profile screen (request 13) fetches the user data again
 * and stores it.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户与安全页面
 */
public class PersonalSecurityActivity extends BaseWiseActivity {
    private RelativeLayout mLoginPassword;//登入密码设置

    private RelativeLayout mPayPassword;//支付密码开启

    private RelativeLayout mPayPasswordChange;//支付密码更改

    private RelativeLayout mPayPasswordFind; //支付密码忘记

    private RelativeLayout mPersonalInfo; //个人资料

    private RelativeLayout mPersonalBund; //帐号绑定

    /**
     * Only the value 1 is checked later, so 0, the initial 2 and any other value returned by the
     * server all lead to the same layout: only the enable row is shown.
     */
    private int mSwitchState = 2;//开启表示的，0为关闭，1为开启，2为未请求到信息之前的状态

    /**
     * Holds the pay-password rows. It is shown only when person.json turns the pay function on.
     */
    private LinearLayout ll_pay_function;

    /**
     * This instance is used only for the status request. The profile request in this class goes
     * through a static method of HttpPersonalService.
     */
    public HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The per-instance tag is passed to every request made here and to the log call in
        // deleteOauth.
        TAG = this.toString();
        setContentView(R.layout.personal_security);
        setTitleView("账户与安全");
        findView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is fetched on each resume, not just once in onCreate, so the rows reflect
        // changes made on the pay-password screens opened from here.
        getUserStatus();
    }

    private void findView() {
        mLoginPassword = (RelativeLayout) findViewById(R.id.security_flow_control);
        mPayPasswordChange = (RelativeLayout) findViewById(R.id.security_change_password);
        mPayPassword = (RelativeLayout) findViewById(R.id.security_push_control);
        mPayPasswordFind = (RelativeLayout) findViewById(R.id.security_find_password);
        mPersonalInfo = (RelativeLayout) findViewById(R.id.personal_info);
        mPersonalBund = (RelativeLayout) findViewById(R.id.personal_bund);
        Button btnOutLogin = (Button) findViewById(R.id.setting_out_login);
        ImageView logoutLine1 = (ImageView) findViewById(R.id.logout_line1);
        ImageView logoutLine2 = (ImageView) findViewById(R.id.logout_line2);
        Button deleteAccount = (Button) findViewById(R.id.delete_account);
        ImageView deleteLine1 = (ImageView) findViewById(R.id.delete_line1);
        ImageView deleteLine2 = (ImageView) findViewById(R.id.delete_line2);

        // Login is checked only here, and findView runs only from onCreate, so a login that
        // happens while this screen stays open does not bring these buttons back.
        if (!UserUtils.INSTANCE.isLogin()) {
            btnOutLogin.setVisibility(View.GONE);
            logoutLine1.setVisibility(View.GONE);
            logoutLine2.setVisibility(View.GONE);

            deleteAccount.setVisibility(View.GONE);
            deleteLine1.setVisibility(View.GONE);
            deleteLine2.setVisibility(View.GONE);
        }

        ll_pay_function = (LinearLayout) findViewById(R.id.ll_pay_function);
        // A missing or unparseable person.json, or any other exception during the read, falls back
        // to hiding the pay section.
        try {
            PersonConfig personConfig = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
            ll_pay_function.setVisibility(personConfig.isPayFunction() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ll_pay_function.setVisibility(View.GONE);
            e.printStackTrace();
        }

        btnOutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout needs a confirmation. Cancel does nothing and leaves the user logged in.
                DialogHelper.showAlert(getActivity(), "确定退出登录吗？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        thirdLogOut();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });

        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion has no confirmation here. It is handed to the login route, which
                // reports back through this listener.
                Dispatcher.dispatch("native://login/?act=deleteaccount", getActivity(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // Success needs the key "response" with a value whose string form is "1".
                        // Concatenating with "" makes both the string "1" and the integer 1 match,
                        // while a null value becomes "null" and fails. A missing key or any other
                        // value leaves the screen unchanged.
                        if (result.containsKey("response") && TextUtils.equals("1", result.get("response") + "")) {
                            //成功
                            Constant.loginType = -1;
                            UserUtils.INSTANCE.clearInfo();

                            try {
                                // person.json is read again to decide which third-party
                                // authorizations to revoke, one deleteOauth call per enabled
                                // platform. A read failure skips all revocations but still reaches
                                // the finish below.
                                PersonConfig personConfig = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
                                if (personConfig.isOtherLogin_qq()) {
                                    deleteOauth(SHARE_MEDIA.QQ);
                                }
                                if (personConfig.isOtherLogin_sina()) {
                                    deleteOauth(SHARE_MEDIA.SINA);
                                }
                                if (personConfig.isOtherLogin_wx()) {
                                    deleteOauth(SHARE_MEDIA.WEIXIN);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Sets the same result code 10 as logout, but unlike logout no
                            // login-status broadcast is sent before finishing.
                            setResult(10);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 第三方登录退出
     */
    private void thirdLogOut() {
        // The application context is passed to the route, but the callback still calls this
        // activity's setResult, sendBroadcast and finish.
        Dispatcher.dispatch("native://login/?act=apilogout", PalauApplication.getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                // Uses the same success check as account deletion: the response must turn into the
                // string "1".
                if (result.containsKey("response") && TextUtils.equals("1", result.get("response") + "")) {
                    //成功
                    Constant.loginType = -1;
                    UserUtils.INSTANCE.clearInfo();

                    try {
                        PersonConfig personConfig = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
                        if (personConfig.isOtherLogin_qq()) {
                            deleteOauth(SHARE_MEDIA.QQ);
                        }
                        if (personConfig.isOtherLogin_sina()) {
                            deleteOauth(SHARE_MEDIA.SINA);
                        }
                        if (personConfig.isOtherLogin_wx()) {
                            deleteOauth(SHARE_MEDIA.WEIXIN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The steps run in order: the result is set and the USER_LOGIN_STATUS_CHANGED
                    // broadcast is sent only after the user info has been cleared, then the
                    // activity finishes.
                    setResult(10);
                    Intent userStatus = new Intent();
                    userStatus.setAction("USER_LOGIN_STATUS_CHANGED");
                    sendBroadcast(userStatus);

                    finish();
                }
            }
        });
    }

    /**
     * 第三方解除绑定
     */
    private void deleteOauth(SHARE_MEDIA share_media) {
        // Revocation is asynchronous. Only completion is logged, while start, error and cancel are
        // ignored, so callers go on to finish without waiting for the outcome.
        UMShareAPI.get(this).deleteOauth(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtils.i(TAG, "onComplete: 取消第三方授权完成" + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    private void initView() {
        mPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for result with request code 13 so that onActivityResult can refresh the
                // stored profile. Nothing happens when isLogin() returns false.
                if (isLogin()) {
                    Intent intent = new Intent(getContext(), PersonalDetailDataActivity.class);
                    startActivityForResult(intent, 13);
                }
            }
        });
        mPersonalBund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Account binding opens without any login check, unlike the profile and
               // login-password rows.
               Intent intent = new Intent(getContext(), PersonalUserBundActivity.class);
                startActivity(intent);
            }
        });

        mLoginPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a logged-out user this row does nothing.
                if (UserUtils.INSTANCE.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(PersonalSecurityActivity.this, PersonalPasswordLogin.class);
                    startActivity(intent);
                }
            }
        });

        // The three pay-password rows never show together: getUserStatus shows either this enable
        // row or the change and find pair.
        mPayPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalSecurityActivity.this, PersonalPasswordPay.class);
                startActivity(intent);
            }
        });
        mPayPasswordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalSecurityActivity.this, PersonalPasswordPayChange.class);
                startActivity(intent);
            }
        });
        mPayPasswordFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalSecurityActivity.this, PersonalPasswordPayFind.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 13 returning RESULT_OK triggers a new fetch. Every other request or result
        // is ignored.
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK) {
                    getUserData();
                }
                break;
            default:
                break;
        }
    }

    private void getUserData() {
        showDialog();
        // Copies selected fields of the fetched profile into a new UserInfo and saves it as JSON
        // through UserUtils. vocation_id is turned into a string by concatenation before it is
        // stored.
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                UserInfo info = new UserInfo();
                info.setNickName(userData.getNick_name());
                info.setAvatar(userData.getAvatar());
                info.setBirthday(userData.getBirthday());
                info.setGender(userData.getGender());
                info.setVocation_id(userData.getVocation_id() + "");
                info.setRealname(userData.getReal_name());
                info.setIdcard(userData.getIdcard());
                info.setInvite_code(userData.getInvite_code());
                info.setFrom_invite_code(userData.getFrom_invite_code());
                info.setHas_group(userData.has_group);
                info.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
                // On success the dialog is dismissed after the profile is saved. On failure it is
                // dismissed before the error toast.
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getUserStatus() {
        showDialog();
        service.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                dismissDialog();
                // Takes the server's has value as the switch state. A value of 1 hides the enable
                // row and shows change and find; any other value shows only the enable row.
                mSwitchState = userStatus.paypassword.getHas();
                if (1 == mSwitchState) {
                    mPayPassword.setVisibility(View.GONE);
                    mPayPasswordFind.setVisibility(View.VISIBLE);
                    mPayPasswordChange.setVisibility(View.VISIBLE);
                } else {
                    mPayPassword.setVisibility(View.VISIBLE);
                    mPayPasswordFind.setVisibility(View.GONE);
                    mPayPasswordChange.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
