/*
 * Shows the personal-center screen. It switches between a signed-in panel and a signed-out panel,
 * links each entry to a route passed to Dispatcher, and fills the profile from the server. Each
 * time the fragment resumes or is unhidden, resetView checks the login state and, if logged in,
 * starts two independent requests: one for the profile and one for account status. The profile
 * result is first stored in UserUtils and then read back by setViewData, so the header shows the
 * stored copy. onResume and onPause bracket a visit, recording in and out times under TAG and
 * sending a visit-log route on pause.
 */
package com.synero.module.personpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only view references. Profile values live in UserUtils and are read from there when the
 * view is filled.
 */
public class PersonPageLYFragment extends BaseFragment {


    /**
     * These two panels are alternatives. resetView makes one VISIBLE and the other GONE, depending
     * on UserUtils.INSTANCE.isLogin().
     */
    private LinearLayout ll_home_nosign, ll_home_sign;
    private TextView tv_invitation_code, tv_nick_name, tv_credit, tv_signed_on, tv_goto_sign;
    private LinearLayout ll_yqm;
    private TextView tv_icon_1, tv_icon_2, tv_icon_3;

    private ImageView personal_main_pic;

    /**
     * Menu rows. Each gets a click listener in findViewAndLinsten that dispatches a fixed route,
     * and all but ll_home_xtsz sit behind an isLogin() check.
     */
    private LinearLayout ll_home_jfsc, ll_home_xxzx, ll_home_wbht, ll_home_wdbl, ll_home_wdhd, ll_home_yjfk, ll_home_zhaq, ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten runs, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_linyi);
        findViewAndLinsten();
    }

    /**
     * Called once from onCreate. It assigns every view field that setViewData and resetView later
     * use, and attaches all click listeners.
     */
    private void findViewAndLinsten() {

        ll_home_nosign = (LinearLayout) getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) getContentView().findViewById(R.id.ll_home_sign);

        tv_invitation_code = (TextView) getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = (TextView) getContentView().findViewById(R.id.tv_signed_on);
        // Tapping the signed-in marker only shows a toast and dispatches nothing.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tv_goto_sign = (TextView) getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most entries, this one has no isLogin() guard, so it opens the login
                // route in any state.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLogin() is false the tap does nothing. The same guard repeats on most
                // entries below.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = (LinearLayout) getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // Dispatches the same route as ll_home_jfsc, but without the isLogin() guard.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }

            }
        });

        ll_home_jfsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }

            }
        });

        ll_home_xxzx = (LinearLayout) getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });

        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdbl = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });


        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });

        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });

        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unguarded, so this entry responds while logged out too.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });


    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The two requests run independently and neither waits for the other, so their callbacks
        // may arrive in either order. Only getUserData opens the loading dialog.
        getUserData();
        getUserState();

    }

    /**
     * 获取用户资料
     */
    private void getUserData() {
        // The loading dialog opened here is closed on both the success and failure paths of this
        // request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Copies the response into a UserInfoBean, which is serialized to JSON and stored
                // through UserUtils. The vocation id becomes a string by concatenation with "".
                UserInfoBean bean = new UserInfoBean();
                bean.setNickName(data.getNick_name());
                bean.setAvatar(data.getAvatar());
                bean.setBirthday(data.getBirthday());
                bean.setGender(data.getGender());
                bean.setVocation_id(data.getVocation_id() + "");
                bean.setRealname(data.getReal_name());
                bean.setIdcard(data.getIdcard());
                bean.setInvite_code(data.getInvite_code());
                bean.setFrom_invite_code(data.getFrom_invite_code());

                bean.setHas_group(data.has_group); //是否强制选群组
                bean.setGroups(data.groups); //用户所关注的群组

                // Must come before setViewData, which reads nick name, avatar and invite code from
                // UserUtils rather than from data.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(bean));
                setViewData();
                // Credit is written straight from the response, not from UserUtils; a credit of
                // 120 shows as "120 金币".
                setText(tv_credit, data.getCredit() + " 金币");
                dismissDialog();

                //判断用户是否关注群组
                if ("1".equals(data.has_group)) { //是
                    if (PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                        if (data.groups == null) {
                            chooseDialog();
                        } else {
                            if (data.groups.isEmpty()) {
                                chooseDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    //强制用户选择群组
    private void chooseDialog() {

        DialogHelper.showAlert(getContext(),
                "请选择您想要关注的标签",
                new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // Both buttons clear the flag, so the prompt appears at most once
                        // whichever is chosen. Confirm also routes to the selection page.
                        PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                        Dispatcher.dispatch("native://user/?act=selectarea&from=MainActivity", getContext());
                    }

                    @Override
                    public void cancel() {
                        PreferenceUtil.putBoolean(getContext(), "groupDialog", false);

                    }
                });

    }

    /**
     * 获取用户账户状态
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus data) {
                // An ischeck of 1 stores the mobile number and marks it checked with "1". Any
                // other value marks "0" and leaves the stored phone number as it was.
                if (data.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(data.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Closes the loading dialog that getUserData opened. Unlike the profile request,
                // this failure shows no toast.
                dismissDialog();
            }
        });

    }

    /**
     * 给personInfo赋值
     */
    private void setViewData() {

        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // A null avatar skips this check and goes to the image loader, with personal_icon_user as
        // placeholder. An avatar URL containing "noavatar_default" uses the local icon instead of
        // a network load.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        // Runs on every resume and every unhide, so the profile is fetched again each time the
        // screen becomes visible while logged in.
        if (UserUtils.INSTANCE.isLogin()) {
            /* 已登录*/
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {
            /* 未登录*/
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a refresh; hiding does nothing extra.
        if (!hidden) {
            //重新显示到最前端中
            resetView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();

        // Starts the visit timer under TAG and records this screen's route. onPause reads the same
        // keys back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        // Fires on every resume while logged in. Whether a reward is granted is decided by the
        // route, and the popup appears only for a nonzero score.
        if (UserUtils.INSTANCE.isLogin()) {
            // 增加金币 dailyLogin
            addCredit();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The out time is set before the bean is built, so the bean reads both the in and out
        // times of this visit.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        String detail = JSONUtils.toJson(new NativeStatVisitLogBean("" + unique_id,
                "21400", "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0", "个人中心", "", "",
                "", "", ""));
        // The JSON contains braces, quotes and commas, so it is URL-encoded before being placed in
        // the query string.
        String dispatch = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detail);
        Dispatcher.dispatch(dispatch);
        // Clears the route recorded in onResume once it has been logged.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }

    /**
     * 每日登录增加金币
     */
    private void addCredit() {
        // The user's uid is appended as obj_id, while app_id and event_code are fixed.
        String url = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid();
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                try {
                    // Expects response to be a map whose score is a Double and whose note is a
                    // String. A missing key or a different type throws, the catch below swallows
                    // it, and nothing is shown.
                    Double score = (Double) ((Map) map.get("response")).get("score");
                    String note = (String) ((Map) map.get("response")).get("note");
                    // intValue truncates the score. A score of 5.0 gives 5 and shows the popup
                    // with "5", while 0.6 gives 0 and shows nothing.
                    int jinbi = score.intValue();
                    if (jinbi != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(jinbi));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
