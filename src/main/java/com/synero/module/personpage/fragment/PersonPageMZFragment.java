/*
 * Builds the personal-center screen, showing a signed-in or a signed-out panel and routing taps to
 * other screens through Dispatcher. onCreate inflates the layout and binds every view and click
 * handler once. Each onResume then picks the panel from UserUtils' login state. When signed in, it
 * fetches user data and phone status, writes them into the UserUtils singleton, refreshes the
 * views from it and requests a daily-login credit event. Visit timing is stored in
 * NativeStatVisitLogRefControl under TAG in onResume, and onPause reads it back to dispatch a
 * URL-encoded visit-log record.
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
import com.synero.module.framework.constant.HostConstant;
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
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心过度页，用作跳转到不同的UI
 */
public class PersonPageMZFragment extends BaseFragment {
    /**
     * This panel and ll_home_sign are always switched together by resetView, so exactly one of
     * them is visible and the other is GONE.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;
    private TextView tv_invitation_code;
    private TextView tv_credit;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private LinearLayout ll_yqm;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_home_jfsc;
    private LinearLayout ll_home_xxzx;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;
    private LinearLayout ll_home_wdbmt;
    private LinearLayout ll_home_wdzw;


    /**
     * The Bundle attached here is empty, and no argument is read back anywhere in this class.
     */
    public static PersonPageMZFragment newInstance() {
        PersonPageMZFragment fragment = new PersonPageMZFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewAndLinsten, because every lookup there goes
        // through getContentView(); views are therefore bound before onResume first calls
        // resetView.
        setContentView(R.layout.person_fragment_mz);
        findViewAndLinsten();
    }

    /**
     * Binds each view and gives it a listener that dispatches a route string. Most handlers first
     * check the base class's isLogin() and do nothing when it is false. tv_signed_on,
     * tv_goto_sign, tv_credit and ll_home_xtsz act without that check.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only shows a toast; no request is made.
                showToast("已签到");
            }
        });
        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // tv_credit was already looked up above, so its listener can be attached here. It
        // dispatches the same route as ll_home_jfsc but skips the isLogin() check.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });
        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });

        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    // The route is the PersonPageHostConstant host string with a path appended, so
                    // a change to that constant changes where this tap goes.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host+"wenba/v4?url=my",getContext());
                }
            }
        });
        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://41300/?act=person",getContext());
                }
            }
        });
        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://activity/?act=my",getContext());
                }
            }
        });
        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=feedback",getContext());
                }
            }
        });
        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://user/?act=accountSafe",getContext());
                }
            }
        });
        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=setting",getContext());
            }
        });
        ll_home_wdbmt = getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    Dispatcher.dispatch("native://42200/?act=person",getContext());
                }
            }
        });
        ll_home_wdzw = getContentView().findViewById(R.id.ll_home_wdzw);
        ll_home_wdzw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    // Same pattern as above, but the host comes from the shared HostConstant
                    // rather than PersonPageHostConstant.
                    Dispatcher.dispatch(HostConstant.App_Host+"zhengwu/v4/mine",getContext());
                }
            }
        });
    }

    /**
     * Both requests start at once and their callbacks may arrive in any order; only getUserData
     * shows the progress dialog.
     */
    private void getUserInfo() {

        getUserData();
        getUserState();

    }

    /**
     * 获取用户信息
     */
    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {

                // The response is copied into a UserInfoBean and stored as JSON in UserUtils
                // before setViewData runs. setViewData reads back from UserUtils, so the update
                // has to come first.
                UserInfoBean bean = new UserInfoBean();
                bean.setNickName(data.getNick_name());
                bean.setAvatar(data.getAvatar());
                bean.setBirthday(data.getBirthday());
                bean.setGender(data.getGender());
                // The id is turned into a string by concatenation, for example 3 becomes "3".
                bean.setVocation_id(data.getVocation_id() + "");
                bean.setRealname(data.getReal_name());
                bean.setIdcard(data.getIdcard());
                bean.setInvite_code(data.getInvite_code());
                bean.setFrom_invite_code(data.getFrom_invite_code());
                bean.setHas_group(data.has_group);
                bean.setGroups(data.groups);

                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(bean));
                setViewData();
                // Credit is not part of the stored bean; it goes straight to the view with a
                // suffix, so 120 shows as "120 金币".
                setText(tv_credit, data.getCredit() + " 金币");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // The dialog is closed before the server's error message is shown as a toast.
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    /**
     * 获取用户状态
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus data) {
                // Only an ischeck of exactly 1 stores the phone number and sets the flag to "1".
                // Any other value, such as 0, sets "0" and leaves the stored phone number
                // untouched.
                if (data.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(data.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
            }
        });

    }

    /**
     * 更新控件
     */
    private void setViewData() {

        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" is replaced by the local placeholder. Any
        // other value, including null, goes to the else branch and is loaded as a circular image
        // with the same placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());

    }

    /**
     * This runs on every resume, so user data and status are fetched again each time the fragment
     * returns while signed in.
     */
    private void resetView() {
        if(UserUtils.INSTANCE.isLogin()){
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        }else{
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }


    /**
     * activity上上报数据
     */
    @Override
    public void onResume() {
        super.onResume();
        resetView();

        // In-time is stored under TAG so that onPause can read in, out and stay times for the same
        // key. This page's own route is recorded as the current dispatch.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        // This runs on every resume while signed in; whether a popup appears depends only on the
        // score in the reply.
        if (UserUtils.INSTANCE.isLogin()) {
           addCredit();
        }
    }

    /**
     * activity上上报数据
     */
    @Override
    public void onPause() {
        super.onPause();
        // Out-time is set before get_stay_time is read in the record below.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

        // The record's fields are positional strings, with numeric values converted by appending
        // "". The JSON is URL-encoded because it is appended as the detail query parameter.
        String detail = URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                unique_id + "",
                "native://21400?act=index",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)  + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)  + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)  + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                "个人中心",
                "",
                "",
                "",
                "",
                "")));

        // This dispatch passes no Context, unlike the click handlers.
        Dispatcher.dispatch("native://nativestat/?act=visitlog" +
                "&detail=" + detail);
        // The route recorded in onResume is cleared only after it has been written into the log
        // record.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }



    /**
     * 添加积分弹窗
     */
    private void addCredit() {

        // The current uid is sent as obj_id together with the dailyLogin event code; the reply
        // arrives through onBack.
        Dispatcher.dispatch("native://user/?act=creditsevents" + "&app_id=21400" + "&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(),
                new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        try {
                            // The reply must hold a "response" map with a Double "score" and a
                            // String "note". A missing key or another type throws, the catch below
                            // prints it, and no popup is shown.
                            Double creditAdd = (Double) ((Map) result.get("response")).get("score");
                            String scoreInfo = (String) ((Map) result.get("response")).get("note");
                            // intValue truncates, so a score of 5.9 gives 5 and 0.4 gives 0, which
                            // shows nothing.
                            int credit = creditAdd.intValue();
                            if (credit != 0) {
                                // The credit is passed as a string, for example "5", together with
                                // the note text from the reply.
                                CreditEventUtils.INSTANCE.showPop(getActivity(), 0l, scoreInfo, String.valueOf(credit));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
