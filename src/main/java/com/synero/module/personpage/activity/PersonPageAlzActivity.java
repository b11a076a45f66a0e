/*
 * Personal-center screen in the ALZ style. onCreate binds the header and menu views once. Every
 * onResume then switches between the signed-in and signed-out header blocks. When a user is logged
 * in, it also refetches profile data and mobile-verification status and fires the daily-login
 * credit event. Profile data is saved to UserUtils.INSTANCE before setViewData reads the name,
 * avatar and invitation code back from that store, while the credit text comes straight from the
 * response. Menu taps are routed through Dispatcher URIs, and most of them are gated by isLogin().
 */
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
 * @描述 个人中心ALZ风格
 */
public class PersonPageAlzActivity extends BaseWiseActivity {

    /**
     * Clickable menu rows, plus the two header blocks ll_home_sign and ll_home_nosign, which
     * resetView shows one at a time according to the login state.
     */
    private LinearLayout ll_yqm, ll_home_nosign, ll_home_sign, ll_home_jfsc, ll_home_wbht, ll_home_wdbl, ll_home_wdhd,
            ll_home_xxzx, ll_home_yjfk, ll_home_zhaq, ll_home_xtsz;
    /**
     * mGoSign opens the login screen; mSignedOn only shows a toast and dispatches nothing.
     */
    private TextView mGoSign, mSignedOn;
    private ImageView mainPic;
    private TextView nickName;
    /**
     * Both are filled after the profile request succeeds: invitationCode from the stored profile,
     * credit from the response's credit value.
     */
    private TextView invitationCode, credit;
    private TextView tv_icon_1, tv_icon_2, tv_icon_3;//历史账单，我的收藏，我的评论

    /**
     * Views and listeners must be bound here, before onResume, because resetView and the network
     * callbacks write straight into these fields and would find them null otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_alz);
        setTitleView("个人中心");
        findViewAndLinsten();
    }

    /**
     * Looks up each view and attaches its click handler. Each handler dispatches a URI through
     * Dispatcher with this screen's context, and handlers wrapped in isLogin() do nothing when it
     * returns false.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = findViewById(R.id.ll_home_nosign);
        ll_home_sign = findViewById(R.id.ll_home_sign);
        invitationCode = findViewById(R.id.tv_invitation_code);
        credit = findViewById(R.id.tv_credit);
        mSignedOn = findViewById(R.id.tv_signed_on);
        mSignedOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        mGoSign = findViewById(R.id.tv_goto_sign);
        mGoSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        mainPic = findViewById(R.id.personal_main_pic);
        mainPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile-editing page opens only when isLogin() returns true.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        nickName = findViewById(R.id.tv_nick_name);
        ll_yqm = findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // Unlike the surrounding entries, the credit text opens the credit page without an
        // isLogin() check.
        credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        tv_icon_1 = findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2 = findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        ll_home_jfsc = findViewById(R.id.ll_home_jfsc);// 积分商城
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });

        ll_home_xxzx = findViewById(R.id.ll_home_xxzx);// 消息中心
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=oldmessage", getContext());
                }
            }
        });

        ll_home_wbht = findViewById(R.id.ll_home_wbht);// 我的帮帮
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The target is built by appending a path to the host constant, so the
                    // constant's value decides the full address that is dispatched.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdbl = findViewById(R.id.ll_home_wdbl);// 我的办事
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });

        ll_home_wdhd = findViewById(R.id.ll_home_wdhd);// 我的活动
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());
                }
            }
        });

        ll_home_yjfk = findViewById(R.id.ll_home_yjfk);// 意见反馈
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });

        ll_home_zhaq = findViewById(R.id.ll_home_zhaq);// 账号安全
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        ll_home_xtsz = findViewById(R.id.ll_home_xtsz);// 系统设置
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // System settings are dispatched without the isLogin() check, so they open even
                // when no one is logged in.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    /**
     * Runs on every return to this screen, so changes made elsewhere (a login, a profile edit)
     * show up here. resetView runs first and starts the profile requests; addCredit then fires the
     * daily-login event on its own. The same UserUtils login check decides both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetView();
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }


    /**
     * Starts the profile request and the mobile-status request one after the other; neither waits
     * for the other's result.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    /**
     * Shows the progress dialog, then on success copies the response fields into a UserInfoBean
     * and saves it as JSON in UserUtils.INSTANCE. Only then does it call setViewData, which reads
     * back from that store; swapping these steps would display the previously stored values. Both
     * outcomes dismiss the dialog, and a failure also toasts the server message.
     */
    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData user) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(user.getNick_name());
                userInfoBean.setAvatar(user.getAvatar());
                userInfoBean.setBirthday(user.getBirthday());
                userInfoBean.setGender(user.getGender());
                // Concatenating with "" stores the id in its string form, whatever type
                // getVocation_id returns.
                userInfoBean.setVocation_id(user.getVocation_id() + "");
                userInfoBean.setRealname(user.getReal_name());
                userInfoBean.setIdcard(user.getIdcard());
                userInfoBean.setInvite_code(user.getInvite_code());
                userInfoBean.setFrom_invite_code(user.getFrom_invite_code());
                userInfoBean.setHas_group(user.has_group);
                userInfoBean.setGroups(user.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // The credit is shown with a suffix, so a credit of 120 displays as "120 金币".
                setText(credit, user.getCredit()+" 金币");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus states) {
                // Only ischeck equal to 1 counts as verified: the number and the flag "1" are
                // stored. Any other value stores "0" and leaves the saved phone number as it was.
                if (states.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(states.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // getUserState never calls showDialog itself; dismissing the dialog is the only UI
                // effect of its failure.
                dismissDialog();
            }
        });
    }

    /**
     * Reads the header values from UserUtils.INSTANCE rather than from a response. An avatar
     * address containing "noavatar_default" is replaced by the local default icon. A null avatar
     * skips that check and goes to displayCircleImage, which is given the same icon as its
     * fallback drawable.
     */
    private void setViewData() {
        setText(nickName, UserUtils.INSTANCE.getNickName());
        if (UserUtils.INSTANCE.getAvatar()!=null&&UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            mainPic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), mainPic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(invitationCode, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Picks which header block is visible. When logged in, it also starts getUserInfo, so the
     * signed-in block appears at once and fills in when the profile response arrives.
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

    /**
     * When this activity runs embedded in a parent activity, getParent() is non-null and key
     * presses, including back, are handed to the parent. Standalone, it falls back to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != this.getParent()) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    // 每日登录积分
    private void addCredit() {
        // Asks the dispatched credit-event handler to record the daily login for the current uid
        // and reads its reply in onBack.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                try {
                    // The reply must hold a "response" map with a Double "score" and a String
                    // "note". A missing key, a null value or another numeric type throws here, and
                    // the catch block only prints the trace, so no popup appears.
                    Double score = (Double) ((Map<String, Object>) result.get("response")).get("score");// 积分
                    String note = (String) ((Map<String, Object>) result.get("response")).get("note");// 信息
                    // intValue truncates toward zero: a score of 5.0 shows as "5", while 0.7
                    // becomes 0 and is treated like no award.
                    int temp_score = score.intValue();
                    if (temp_score == 0) {// 为0时不显示
                        return;
                    } else {
                        // The popup receives the note and the whole-number score as text.
                        CreditEventUtils.INSTANCE.showPop(PersonPageAlzActivity.this, 0L, note, String.valueOf(temp_score));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
