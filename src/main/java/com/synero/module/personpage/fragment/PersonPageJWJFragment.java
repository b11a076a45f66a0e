/*
 * Runs a personal-centre screen: a header (avatar, nickname, login prompt, credit label) and seven
 * menu rows that each dispatch a route through Dispatcher, most of them only when the base class's
 * isLogin() passes. On each onResume, if UserUtils reports a logged-in user, it requests the
 * profile and mobile status from HttpPersonPageService, saves the profile as JSON in UserUtils and
 * renders the header from UserUtils. It also fires a daily-login credit event and shows a popup
 * when the returned score is nonzero. Otherwise, or when an activity result with code 10 arrives,
 * resetView shows the logged-out header. The view fields are set once in onCreate and are read by
 * both the network callbacks and resetView.
 */
package com.synero.module.personpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.util.HashMap;
import java.util.Map;

public class PersonPageJWJFragment extends BaseFragment {
    /**
     * Header views; they stay null until findViewAndLinsten runs in onCreate, and later
     * setViewData and resetView toggle their visibility.
     */
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_login;
    private TextView tv_credit;

    /**
     * Menu rows; each gets a single click listener in findViewAndLinsten.
     */
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_zxsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    /**
     * Attaching an empty Bundle means getArguments() returns non-null even though no arguments are
     * read.
     */
    public static PersonPageJWJFragment newInstance() {
        PersonPageJWJFragment fragment = new PersonPageJWJFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewAndLinsten, because every lookup there goes through
        // getContentView().
        setContentView(R.layout.personal_jwj_fragment);

        findViewAndLinsten();
    }

    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLogin() is false this click dispatches nothing; the same gate guards most
                // rows below.
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });
        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_login = (TextView) getContentView().findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login gate here; setViewData hides this view and resetView shows it.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        ll_home_xwpl = (LinearLayout) getContentView().findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
            }
        });
        ll_home_zxsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://homePage/?act=collect", getContext());
            }
        });
        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("https://h5.portal.example/wenba/v4?url=my", getContext());
            }
        });
        ll_home_wdxx = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open with no login gate, whether or not a user is signed in.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any progress dialog still showing from an earlier visit before getUserData may
        // show a new one.
        dismissDialog();
        // The login check picks the header state on every return to the screen: logged in triggers
        // two requests plus the credit event; logged out only resets the views.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            // Runs on every resume while logged in, so the daily-login event is dispatched each
            // time the screen comes back to the front.
            this.addCredit();
        } else {
            resetView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so a result of 10 resets the header for any requestCode.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logged-out header: login prompt visible, nickname and credit hidden, default drawable as
     * avatar.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(com.synero.module.personpage.R.drawable.personal_signup);
    }

    //获取用户信息
    private void getUserInfo() {
        // Both requests start without waiting for each other; only getUserData updates the header.
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // This dialog is dismissed in both of getUserData's callbacks, and getUserState's
        // onFailure also dismisses it.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                //用户基础信息
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                // Concatenating with "" turns the vocation id into a String, e.g. 3 becomes "3".
                userInfoBean.setVocation_id(userData.getVocation_id() + "");
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                //邀请码
                userInfoBean.setInvite_code(userData.getInvite_code());
                //输入邀请码状态（有返回值则已经输入过邀请码）
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());
                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);
                // The profile must be stored before setViewData runs, because setViewData reads
                // the nickname and avatar back from UserUtils rather than from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // The label is a fixed prefix followed by the credit value, e.g. a credit of 120
                // gives the prefix then "120".
                setText(tv_credit, "积分" + userData.getCredit());
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus bean) {
                //手机状态信息
                if (bean.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(bean.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // May close the dialog that getUserData opened, even while that request is still
                // running.
                dismissDialog();
            }
        });
    }

    /**
     * Logged-in header: nickname and credit visible, login prompt hidden, avatar taken from
     * UserUtils.
     */
    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar containing "noavatar_default" shows the local drawable without loading; a null
        // avatar falls to the else branch and is passed to displayCircleImage with that drawable
        // as the fallback.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(com.synero.module.personpage.R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), com.synero.module.personpage.R.drawable.personal_signup);
        }
    }

    private void addCredit() {
        // The current uid is appended as obj_id; the listener receives the event's result map.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=YOUR_APP_ID&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> object, Context context) {
                try {
                    // Expects "response" to be a Map holding a Double "score" and a String "note";
                    // a missing key or other type throws, and the catch below only prints the
                    // trace, so no popup appears.
                    Object itemObj = object.get("response");
                    Double credit = (Double) ((Map) itemObj).get("score");
                    String note = (String) ((Map) itemObj).get("note");
                    // The score is truncated toward zero, e.g. 2.7 gives 2 and 0.5 gives 0, which
                    // then skips the popup.
                    int creditNum = new Double(credit).intValue();
                    if (creditNum != 0) {
                        // The popup shows the note and the whole-number score as a String.
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(creditNum));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
