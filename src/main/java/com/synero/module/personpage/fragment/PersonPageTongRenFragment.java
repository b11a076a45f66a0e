package com.synero.module.personpage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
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

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonPageTongRenFragment extends BaseFragment {


    /**
     * Shown alternately by resetView: after each call exactly one of these two panels is VISIBLE
     * and the other is GONE.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;
    private TextView tv_invitation_code;
    private TextView tv_goto_sign;

    private TextView tv_credit;
    private TextView tv_signed_on;

    /**
     * Avatar view. Tapping it opens personal data only when logged in, and setViewData loads
     * either the bundled icon or a circular remote image into it.
     */
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private LinearLayout ll_yqm;

    /**
     * Three shortcut icons. The first dispatches its route regardless of login; the other two
     * check isLogin() first.
     */
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;


    private LinearLayout ll_home_wddb;
    private LinearLayout ll_home_wdzz;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;

    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    private LinearLayout ll_id_check;


    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null even though no arguments
     * are read in this class.
     */
    public static PersonPageTongRenFragment newInstance() {
        PersonPageTongRenFragment fragment = new PersonPageTongRenFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewAndLinsten runs, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_tongren);
        findViewAndLinsten();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_LOGIN_STATUS_CHANGED");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The receiver is
        // registered on the host activity, so the unregister in onDestroy also goes through
        // getActivity().
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);//用户登陆状态广播
    }

    /**
     * Looks up each view once and attaches its click handler. Most handlers dispatch their route
     * only when isLogin() returns true. The sign-in text, credit text, first icon and settings
     * entry dispatch unconditionally, and the signed-on text only shows a toast.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = (LinearLayout) getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = (TextView) getContentView().findViewById(R.id.tv_signed_on);

        tv_signed_on.setOnClickListener(new View.OnClickListener() {//已签到
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tv_goto_sign = (TextView) getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {//去登录
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {//个人资料
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = (LinearLayout) getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {//邀请码
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        // Opens the same credit route as tv_icon_2, but without the login check. This label gets a
        // value only in getUserData's success path.
        tv_credit.setOnClickListener(new View.OnClickListener() {//积分
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });


        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {//活动
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://activity/?act=my", getContext());
            }
        });
        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {//积分
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {//信息
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=information", getContext());
                }
            }
        });

        // This entry and the other entries in this block dispatch only after isLogin() returns
        // true.
        ll_home_wddb = (LinearLayout) getContentView().findViewById(R.id.ll_home_wddb);
        ll_home_wddb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://TV/?act=wddb", getContext());
                }
            }
        });
        // Dispatches the same information route as tv_icon_3.
        ll_home_wdzz = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdzz);
        ll_home_wdzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=information", getContext());
                }
            }
        });
        ll_home_wdbl = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {//我的爆料
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {//我的活动
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });

        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {//意见反馈
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {//账户安全
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {//系统设置
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        ll_id_check = (LinearLayout) getContentView().findViewById(R.id.ll_id_check);
    }


    /**
     * Starts both requests back to back without waiting. They complete independently and in either
     * order, and only getUserData shows the progress dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The dialog opens before the request and both callbacks dismiss it, so it stays up until
        // a response or an error arrives.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the server fields into a UserInfoBean, whose JSON is then stored in
                // UserUtils. The vocation id is concatenated with an empty string, so whatever
                // getVocation_id returns becomes its string form; for example, 7 becomes "7".
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                userInfoBean.setVocation_id(userData.getVocation_id() + "");
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                userInfoBean.setInvite_code(userData.getInvite_code());
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());
                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);

                //保存个人信息
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                // Must follow updateInfo, because setViewData reads the nickname, avatar and
                // invite code back from UserUtils rather than from userData.
                setViewData();
                // Credit is not copied into userInfoBean, so it is written straight to the label
                // here; a credit of 120 shows as "120 积分".
                setText(tv_credit, userData.getCredit() + " 积分");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The dialog is dismissed before the toast, and errorMsg.msg is shown unchanged.
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        // Runs without its own dialog. On success it records in UserUtils whether a phone is
        // bound, as "1" or "0", and writes a phone number only when ischeck equals 1.
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                if (userStatus.mobile.ischeck == 1) {//已绑定手机号
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Apart from dismissing the dialog, a failure is silent: no toast is shown and no
                // mobile-check flag is written.
                dismissDialog();
            }
        });
    }

    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // A stored avatar URL that contains noavatar_default gets the bundled icon and is never
        // loaded. A null avatar goes to the else branch, where personal_icon_user is passed as the
        // placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Runs on every resume and every time the fragment is unhidden, so profile and status are
     * fetched again each time while logged in.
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
     * Reacts only to USER_LOGIN_STATUS_CHANGED, and answers it by dispatching the mall logout
     * route with the host activity as context.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {//用户登陆与注销的相关广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_LOGIN_STATUS_CHANGED".equals(intent.getAction())) {
                Dispatcher.dispatch("native://mall?act=logout", getActivity());
            }
        }
    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is toggled with hide/show does not get onResume, so becoming visible
        // again refreshes the screen through this path.
        if (!hidden) {
            resetView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();

        // Stores the entry time under TAG and the current dispatch route; onPause reads both back
        // to build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        // The daily-login credit event is sent on every resume while logged in. Whether a popup
        // appears depends on the score the server returns.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time has to be set before the getters below read the in, out and stay times for
        // TAG.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean bean = new NativeStatVisitLogBean(
                unique_id + "",
                "21400",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                "个人中心",
                "",
                "",
                "",
                "",
                "");
        // The bean is turned into JSON and URL-encoded so it can travel as the detail query
        // parameter. URLEncoder.encode without a charset uses the platform default encoding.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(bean)));
        // Clears the dispatch route after logging, pairing with set_dispatch in onResume.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * The event carries the user's uid as obj_id. The callback receives a map whose response entry
     * holds score and note.
     */
    private void addCredit() {
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                try {
                    // The casts expect response to be a Map with score as a Double. A failed cast,
                    // or a missing response or score, ends in the catch, and no popup is shown.
                    Double score = (Double) ((Map) map.get("response")).get("score");
                    String note = (String) ((Map) map.get("response")).get("note");
                    // intValue truncates toward zero, so a score of 5.0 shows as "5" and 0.4
                    // becomes 0, which shows nothing.
                    int credit = score.intValue();
                    if (credit != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(credit));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity used in onCreate. Because the receiver is tied to
        // onCreate and onDestroy, broadcasts still arrive while the fragment is hidden or paused.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
