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
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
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

/**
 * All view fields are null until findViewAndLinsten runs from onCreate; the network callbacks and
 * resetView assume it already has.
 */
public class PersonPageHeBiFragment extends BaseFragment {

    /**
     * ll_home_nosign and ll_home_sign are toggled together by resetView so that exactly one of
     * them is visible.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;
    private TextView tv_invitation_code, tv_signed_on, tv_goto_sign, tv_credit;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private LinearLayout ll_yqm;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_home_jfsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_wdbmt;
    private LinearLayout ll_home_xtsz;

    /**
     * ll_id_check and ll_id_uncheck are also shown alternately, set from the auth identity in
     * getUserData or from the verify screen's callback.
     */
    private LinearLayout ll_id_check;
    private LinearLayout ll_id_uncheck;
    private LinearLayout ll_home_xxzx;

    /**
     * The Bundle is empty, so the fragment reads no arguments and every instance starts the same.
     */
    public static PersonPageHeBiFragment newInstance() {
        PersonPageHeBiFragment fragment = new PersonPageHeBiFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewAndLinsten, because each lookup there goes through
        // getContentView().
        setContentView(R.layout.person_fragment_hebi);

        findViewAndLinsten();
    }

    /**
     * Most handlers dispatch only when isLogin() returns true; tv_signed_on, tv_goto_sign,
     * tv_credit, ll_home_xtsz and ll_id_uncheck act without that check.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = (LinearLayout) getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });

        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not gated by isLogin(), so this fires on every tap.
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
        // Dispatches the same URI as ll_home_jfsc below, but without the isLogin() check that
        // ll_home_jfsc applies.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的积分
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //账单
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //收藏
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //我的评论
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        // Same target as tv_credit; only this one requires isLogin().
        ll_home_jfsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });

        //消息中心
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
                    //我的问吧
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        // The route is a numeric host plus act=person, the same pattern used by ll_home_wdbmt with
        // a different number.
        ll_home_wdbl = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //我的办理
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });

        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //我的活动
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //意见反馈
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //账户安全
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //系统设置
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        // Mirrors ll_home_wdbl, differing only in the numeric host.
        ll_home_wdbmt = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://42200/?act=person", getContext());
                }
            }
        });

        // The listener below uses ll_id_check, which is assigned only after this block; that works
        // because the listener runs on click, after this method has returned. Moving the click
        // before the assignment would hit a null field.
        ll_id_uncheck = getContentView().findViewById(R.id.ll_id_uncheck);
        ll_id_uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://verify?act=index", getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> map, Context context) {
                        // Only a response whose string form is "1" swaps the panels; "" + value
                        // turns both the number 1 and the string "1" into "1", and a null value
                        // into "null", which leaves the panels unchanged.
                        if (map.containsKey("response")) {
                            if (TextUtils.equals("1", "" + map.get("response"))) {
                                ll_id_uncheck.setVisibility(View.GONE);
                                ll_id_check.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        ll_id_check = getContentView().findViewById(R.id.ll_id_check);

    }

    /**
     * Both requests start at once without waiting for each other, so their callbacks may arrive in
     * either order.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();

    }

    private void getUserData() {
        // Closed by dismissDialog in both callbacks below, and also by getUserState's onFailure.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                // Concatenating with "" turns whatever the getter returns into its string form
                // before storing it.
                userInfoBean.setVocation_id(userData.getVocation_id() + "");
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                userInfoBean.setInvite_code(userData.getInvite_code());
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());
                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);

                // Stored before setViewData because setViewData reads nickname, avatar and invite
                // code back from UserUtils rather than from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // The credit value gets a fixed suffix, e.g. a credit of 120 is shown as "120 积分".
                setText(tv_credit, userData.getCredit() + " 积分");
                dismissDialog();
                // Any exception in the auth block is printed and swallowed, so the tag prompt
                // below still runs.
                try {
                    if (null != userData.getAuth()) {
                        UserUtils.INSTANCE.setIdentity(userData.getAuth().getIdentity());
                        // Identity "1" shows the verified panel and any other non-null identity
                        // shows the unverified one; when getAuth() is null both panels keep their
                        // current visibility.
                        if ("1".equals(userData.getAuth().getIdentity())) {
                            //已经认证过了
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

                // Ask once for the followed tags when the user has none selected yet
                if ("1".equals(userData.has_group)) {
                    // The flag defaults to true, so a user with no stored value is prompted;
                    // chooseDialog sets it to false on either button, so the prompt shows at most
                    // once per stored preference.
                    if (PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                        // A null list and an empty list both count as no tags chosen.
                        if (userData.groups == null) {
                            chooseDialog();
                        } else if (userData.groups.isEmpty()) {
                            chooseDialog();
                        }
                    }
                }

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * Confirm and cancel both clear the groupDialog flag; only confirm opens the tag-selection
     * screen.
     */
    private void chooseDialog() {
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
     * Runs alongside getUserData and shares its loading dialog.
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only ischeck == 1 records the phone number and sets the check to "1"; any other
                // value stores "0" and leaves the stored phone number untouched.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Also closes the dialog opened by getUserData, which may still be loading.
                dismissDialog();
            }
        });
    }

    /**
     * Reads only from UserUtils, so it shows whatever getUserData last stored.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" gets the bundled icon directly; a null
        // avatar falls to the else branch and is passed to the image loader as is.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            // Loads the avatar as a circle, also passing the bundled icon resource to the loader.
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Called on every resume, so returning from login or any dispatched screen refreshes the
     * panels and re-fetches the user; when not logged in no request is made.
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

    @Override
    public void onResume() {
        super.onResume();
        resetView();
        // Records the entry time under TAG and this screen's URI as the current dispatch; onPause
        // reads both back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time must be set before the bean is built, since the stay time is read from the
        // control right after.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The bean constructor is positional, so reordering these arguments changes which field
        // each value lands in; the JSON is URL-encoded with the one-argument URLEncoder.encode,
        // which uses the platform default charset.
        String url = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                unique_id + "",
                "native://21400?act=index",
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
                "",""
        )));
        // Sent with no context, unlike the navigation dispatches above.
        Dispatcher.dispatch(url);
        // Clears the dispatch set in onResume only after it has been copied into the log.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
