package com.synero.module.personpage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonPageXaActivity extends BaseWiseActivity {

    /**
     * Bound once in findViewAndLinsten. resetView and setViewData dereference them, so they must
     * be set before the first onResume.
     */
    private LinearLayout ll_home_nosign, ll_home_sign, ll_home_jfsc, ll_home_xxzx, ll_home_wbht, ll_home_wdbl, ll_home_wdhd, ll_home_yjfk,
            ll_home_zhaq, ll_home_xtsz, ll_yqm;
    private TextView tv_invitation_code, tv_nick_name, tv_icon_1, tv_icon_2, tv_icon_3,
            tv_signed_on, tv_goto_sign, tv_credit;
    private ImageView personal_main_pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_xa);
        setTitleView("个人中心");
        // Must run in onCreate. Android always calls onCreate before onResume, so the views exist
        // before resetView touches them.
        findViewAndLinsten();
    }

    private void findViewAndLinsten() {
        ll_home_nosign = (LinearLayout) findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_signed_on = (TextView) findViewById(R.id.tv_signed_on);
        // The signed-in label only shows a toast and dispatches nothing.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("已签到");
            }
        });
        tv_goto_sign = (TextView) findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not gated by isLogin(), because this is the entry point for a signed-out user to
                // reach the login screen.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLogin() returns false, this handler dispatches nothing. The same pattern
                // applies to every gated row below.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        ll_yqm = (LinearLayout) findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // Opens the same myCredit route as ll_home_jfsc, but without the login check.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        tv_icon_1 = (TextView) findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2 = (TextView) findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = (TextView) findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });
        ll_home_jfsc = (LinearLayout) findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        ll_home_xxzx = (LinearLayout) findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=oldmessage", getContext());
                }
            }
        });
        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // The route prefix comes from PersonPageHostConstant.WenBa_Host, so changing
                    // that constant redirects this row.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        ll_home_wdbl = (LinearLayout) findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });
        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        ll_home_yjfk = (LinearLayout) findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        // Settings open without a login check, so this row also works from the signed-out layout.
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both resetView and the addCredit guard read the login state at resume time, so returning
        // to the screen refetches the data and resends the credit event.
        resetView();
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    /**
     * Both requests start back to back with no ordering between them, and each callback updates
     * separate state. Only getUserData shows the loading dialog.
     */
    private void getUserInfo() {
        getUserData();
        //获取用户状态
        getUserState();
    }

    private void getUserData() {
        // The dialog opened here is closed in both the success and failure callbacks below.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the response into a UserInfoBean because UserUtils takes the profile as a
                // JSON string.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                // String concatenation turns the vocation id into text, for example 5 becomes "5".
                userInfoBean.setVocation_id("" + userData.getVocation_id());
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                userInfoBean.setInvite_code(userData.getInvite_code());
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());
                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);
                // Must come before setViewData, because setViewData reads the nickname, avatar and
                // invite code back from UserUtils rather than from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // Credit is not part of UserInfoBean, so it is written straight from the response.
                // For example, 120 becomes "120 积分".
                setText(tv_credit, userData.getCredit() + " 积分");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    //用户状态：记录手机号认证情况
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only ischeck == 1 stores the phone number and the flag "1". Any other value
                // stores "0" and leaves the stored phone number untouched.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the stored mobile flags keep their previous values.
                dismissDialog();
            }
        });
    }

    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // A URL containing "noavatar_default" shows the bundled drawable instead of loading it. A
        // null avatar fails the first test and goes to displayCircleImage, with the same drawable
        // as placeholder.
        if (UserUtils.INSTANCE.getAvatar()!=null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * When signed in, the requests are started before the layouts are swapped. Their callbacks
     * fill the signed-in views only after the responses return.
     */
    private void resetView() {
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    //有父Activity时按键交给父Activity处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this screen is hosted inside a parent activity, key presses go to the parent so it
        // decides how back and other keys behave.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //每日登录加积分
    private void addCredit() {
        // The event URI carries app_id 21400, the dailyLogin event code, and the current uid as
        // obj_id. The result comes back through OnBackListener, not a return value.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {
                try {
                    // Expects hashMap to hold a "response" map with a Double score and a String
                    // note. A missing key or another type throws, the exception is caught below,
                    // and no popup is shown.
                    Double score = (Double) ((Map<String, Object>) hashMap.get("response")).get("score");
                    String note = (String) ((Map<String, Object>) hashMap.get("response")).get("note");
                    // intValue truncates toward zero, so 5.0 gives 5 and shows the popup, while
                    // 0.7 gives 0 and suppresses it.
                    int jf = score.intValue();
                    if( 0 != jf)
                        CreditEventUtils.INSTANCE.showPop(PersonPageXaActivity.this, 0L, note, String.valueOf(jf));
                } catch (Exception e) {
                    // Failures are only printed, and the screen carries on without a credit popup.
                    e.printStackTrace();
                }
            }
        });
    }

}
