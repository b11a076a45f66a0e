/*
 * Renders a personal-center page and routes its taps to other screens through Dispatcher URLs.
 * Most taps dispatch only when isLogin() returns true. Each onResume calls resetView, which
 * switches between the signed-in and signed-out panels; when signed in, it fetches user data and
 * status over HttpPersonPageService and requests a daily-login credit event. getUserData stores a
 * UserInfoBean as JSON in UserUtils.INSTANCE, and setViewData then reads the name, avatar and
 * invite code back from there. onResume also records an entry time and a route in
 * NativeStatVisitLogRefControl, which onPause reads back to dispatch a visit-log URL before
 * clearing the stored route.
 */
package com.synero.module.personpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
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
 * Fragment for the personal center; views are looked up once in onCreate and refreshed on every
 * onResume.
 */
public class PersonPageHMFragment extends BaseFragment {

    /**
     * Panel shown when UserUtils.INSTANCE.isLogin() is false; ll_home_sign is its counterpart, and
     * resetView keeps exactly one of the two visible.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;
    private LinearLayout ll_home_jfsc;
    private LinearLayout ll_home_xxzx;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;
    /**
     * Identity-verification pair: getUserData and the verify callback always set one visible and
     * the other GONE.
     */
    private LinearLayout ll_id_uncheck, ll_id_check;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_yqm;
    private TextView tv_invitation_code;

    /**
     * Filled with the credit count plus a suffix; tapping it opens myCredit with no login check,
     * unlike ll_home_jfsc.
     */
    private TextView tv_credit;
    private LinearLayout ll_home_wdzw, ll_home_wdbmt;

    /**
     * The Bundle is empty, and no shown code reads arguments, so callers pass nothing.
     */
    public static PersonPageHMFragment newInstance() {
        PersonPageHMFragment fragment = new PersonPageHMFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViewAndLinsten looks up every view through
        // getContentView().
        setContentView(R.layout.person_fragment_hm);
        findViewAndLinsten();
    }


    /**
     * Binds views and click routes. Only tv_signed_on, tv_goto_sign, tv_credit, ll_home_xtsz and
     * ll_id_uncheck act without an isLogin() check; every other route is skipped silently when it
     * returns false.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);
        // Looked up here but given its listener near the end of this method.
        ll_home_wdzw = getContentView().findViewById(R.id.ll_home_wdzw);

        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);

        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; nothing is dispatched for the already-signed state.
                PersonPageHMFragment.this.showToast("已签到");
            }
        });
        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens the login route, since this button belongs to the signed-out panel.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });


        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        // tv_credit was found above, so the listener can be attached here.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //积分
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);

        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的订单
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的收藏
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的评论
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //积分
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });


        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //信息中心
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的问吧
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的帮列
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });

        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的活动
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });

        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //账号与安全
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //系统设置
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        ll_home_wdbmt = getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的便民通
                if (isLogin()) {
                    Dispatcher.dispatch("native://42200/?act=person", getContext());
                }
            }
        });
        ll_home_wdzw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的政务
                if (isLogin()) {
                    // The route is built by appending a path to HostConstant.App_Host.
                    Dispatcher.dispatch(HostConstant.App_Host + "zhengwu/v4/mine", getContext());
                }
            }
        });
        ll_id_uncheck = getContentView().findViewById(R.id.ll_id_uncheck);
        // The lambda refers to ll_id_check, which is assigned only after this listener is set;
        // that works because a click cannot run before this method returns.
        ll_id_uncheck.setOnClickListener(v -> {
            Dispatcher.dispatch("native://verify?act=index", getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> resultMap, Context context) {
                    // Appending "" turns the response into a string, so an Integer 1 or a String
                    // "1" both match, while a missing key is rejected by containsKey. When it
                    // matches, the panels switch to verified without refetching.
                    if (resultMap.containsKey("response") && TextUtils.equals("1", resultMap.get("response") + "")) {
                        ll_id_uncheck.setVisibility(View.GONE);
                        ll_id_check.setVisibility(View.VISIBLE);
                    }
                }
            });
        });
        ll_id_check = getContentView().findViewById(R.id.ll_id_check);
    }

    /**
     * 选择tag弹窗
     */
    private void chooseDialog() {
        // Both confirm and cancel set "groupDialog" to false, so the check in getUserData never
        // shows this prompt again after either button is pressed.
        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogHelper.DialogHelperImp() {
            @Override
            public void confirm() {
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
     * Starts two independent requests; nothing orders their callbacks relative to each other.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {
        // This progress dialog is dismissed on success or failure below; getUserState's failure
        // path also dismisses it.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Copies the server fields into the stored bean; vocation_id is turned into a
                // String by concatenation.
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
                bean.setHas_group(data.has_group);
                bean.setGroups(data.groups);
                // Must run before setViewData, because setViewData reads the name, avatar and
                // invite code from UserUtils rather than from data.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(bean));
                setViewData();
                // For example, a credit of 120 shows as "120 金币".
                setText(tv_credit, data.getCredit() + " 金币");
                dismissDialog();
                /**
                 * auth 返回为空时
                 */
                try {
                    // When auth is null the panels keep their current visibility; the catch stops
                    // a failure here from skipping the group-tag check below.
                    if (data.getAuth() != null) {
                        UserUtils.INSTANCE.setIdentity(data.getAuth().getIdentity());
                        // The identity value is stored first and then drives the panels: "1" shows
                        // the verified panel, and any other value, including null, shows the
                        // unverified one.
                        if ("1".equals(data.getAuth().getIdentity())) {
                            ll_id_uncheck.setVisibility(View.GONE);
                            ll_id_check.setVisibility(View.VISIBLE);
                        } else {
                            ll_id_uncheck.setVisibility(View.VISIBLE);
                            ll_id_check.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The tag prompt appears only when has_group is "1", the preference has never been
                // set to false (it defaults to true), and groups is null or empty. A non-empty
                // groups list skips it.
                if ("1".equals(data.has_group) && PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                    if (data.groups == null) {
                        //弹出打标签款
                        chooseDialog();
                    } else if (data.groups.isEmpty()) {
                        //弹出打标签款
                        chooseDialog();
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // The server message is shown directly as the toast text.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * Stores phone verification state in UserUtils; nothing in this fragment reads it back.
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus data) {
                // data.mobile is dereferenced without a null check. When ischeck is 1, the phone
                // number is stored and the flag set to "1"; any other value stores "0" and leaves
                // the stored number unchanged.
                if (data.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(data.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Shares the progress dialog with getUserData, so this failure can also dismiss
                // it.
                dismissDialog();
            }
        });
    }

    /**
     * An avatar URL containing "noavatar_default" uses the local drawable. Otherwise, including
     * when the avatar is null, the URL is passed to displayCircleImage with the same drawable as
     * its fallback.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }


    /**
     * Login state is checked again on each call, so a login or logout made on another screen shows
     * up when this page resumes.
     */
    private void resetView() {
        if (UserUtils.INSTANCE.isLogin()) {
            //已登录状态
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the view, and when signed in refetches user data and status, on every resume
        // rather than only once after onCreate.
        resetView();
        // The entry time and this page's route are stored under TAG and read back in onPause to
        // build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        if (UserUtils.INSTANCE.isLogin()) {
            // Requests the dailyLogin credit event on every resume while signed in.
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Builds the visit-log route. The bean carries unique_id, this page's route, the in, out
        // and stay times, the referring and current routes, and the "个人中心" label. The JSON is
        // URL-encoded so it can travel as the detail query value.
        String dispatch = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(
                JSONUtils.toJson(new NativeStatVisitLogBean("" + unique_id,
                        "native://21400?act=index",
                        "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                        "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                        "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                        "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                        "",
                        "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                        "0",
                        "个人中心",
                        "",
                        "",
                        "",
                        "",
                        ""
                ))
        );
        // Dispatched without a Context, unlike the click routes.
        Dispatcher.dispatch(dispatch);
        // Clears the stored route after the log is sent, so the next onResume sets it again.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * The current uid is sent as obj_id; if getUid() returned null, the string concatenation would
     * send the text "null".
     */
    private void addCredit() {
        String uid = UserUtils.INSTANCE.getUid();
        String url = "native://user/?act=creditsevents"
                + "&app_id=21400"
                + "&event_code=dailyLogin"
                + "&obj_id=" + uid;
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> resultMap, Context context) {
                try {
                    // Reads response.score as a Double. If response is missing, or score is absent
                    // or of another type, an exception is thrown and caught, so no popup appears.
                    Double score = (Double) ((Map) resultMap.get("response")).get("score");
                    String note = (String) ((Map) resultMap.get("response")).get("note");
                    // intValue truncates toward zero. For example, a score of 5.0 shows a popup
                    // with "5", while 0.4 becomes 0 and shows nothing.
                    int score_ = score.intValue();
                    if (score_ != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(score_));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
