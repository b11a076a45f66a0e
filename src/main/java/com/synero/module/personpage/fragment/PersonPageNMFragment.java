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

public class PersonPageNMFragment extends BaseFragment {

    private ImageView personal_main_pic;   //头像
    private TextView tv_nick_name;          //昵称
    private LinearLayout ll_home_nosign;    //去登录
    private LinearLayout ll_home_sign;      //用户信息
    private TextView tv_invitation_code;    //邀请码
    private LinearLayout ll_yqm;            //邀请码
    private TextView tv_credit;             //积分
    private TextView tv_signed_on;          //签到
    private TextView tv_goto_sign;          //前往签到
    private TextView tv_icon_1;             //我的账单
    private TextView tv_icon_2;             //我的收藏
    private TextView tv_icon_3;             //我的评论
    private LinearLayout ll_home_jfsc;      //积分商城
    private LinearLayout ll_home_xxzx;      //消息中心
    private LinearLayout ll_home_wbht;      //我的互动
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;      //我的活动报名
    private LinearLayout ll_home_yjfk;      //意见反馈
    private LinearLayout ll_home_zhaq;      //账户与安全
    private LinearLayout ll_home_xtsz;      //系统设置

    /**
     * Attaches an empty Bundle, so getArguments() on a new instance returns that Bundle instead of
     * null.
     */
    public static PersonPageNMFragment newInstance() {
        PersonPageNMFragment fragment = new PersonPageNMFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here in onCreate, and findViewAndLinsten reads every view through
        // getContentView(), so this call must come first.
        setContentView(R.layout.person_fragment_linyi);
        findViewAndLinsten();
    }

    /**
     * Assigns every view field and its click listener; resetView and setViewData use these fields,
     * so this must run before onResume or onHiddenChanged can reach them. tv_credit is looked up
     * near the top but gets its listener further down; tv_nick_name gets no listener.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);//用户信息

        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);//邀请码
        tv_credit = getContentView().findViewById(R.id.tv_credit);//积分
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);//已签到
        // The signed-on label only shows a toast and navigates nowhere.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);//前往签到

        // This tap dispatches the login route without checking isLogin().
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);//头像
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens profile editing only when isLogin() is true; otherwise this listener does
                // nothing.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);//昵称
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // Unlike ll_home_jfsc, which dispatches the same myCredit route, this tap is not gated by
        // isLogin().
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });
        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);//我的账单
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);//我的收藏
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);//我的评论
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });
        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);//积分商城
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);//消息中心
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);//我的互动
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The route is built from the WenBa_Host constant plus a fixed path, so its
                    // target depends on that constant.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });
        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);//我的活动报名
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);//意见反馈
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);//账户与安全
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);//系统设置
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is one of the few entries dispatched without an isLogin() gate.
                Dispatcher.dispatch("native://user/?act=setting", getContext());

            }
        });
    }

    /**
     * Both requests start back to back and are not chained, so their callbacks can arrive in
     * either order. Only getUserData shows the loading dialog, but a failure in either request
     * dismisses it.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The dialog shown here is dismissed on both success and failure of this request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the response fields into a UserInfoBean; vocation_id is turned into a
                // string by concatenation, so 7 becomes "7".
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

                // The profile is stored in UserUtils before setViewData runs, because setViewData
                // reads from UserUtils, not from userData; in the other order the views would show
                // the previous values.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // Credit is shown with a suffix, so a credit of 120 displays "120 金币"; it is not
                // stored in UserUtils.
                setText(tv_credit, userData.getCredit() + " 金币");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus bean) {
                // A check flag of 1 stores the phone number and "1". Any other value stores "0"
                // and leaves the stored phone number unchanged.
                if (bean.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(bean.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Failure only dismisses the dialog and shows no toast, unlike getUserData.
                dismissDialog();
            }
        });
    }

    /**
     * Every value here comes back from UserUtils, so the views show whatever getUserData last
     * stored.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" uses the local drawable directly. A null or
        // any other URL goes to displayCircleImage, with the same drawable as the placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * For a logged-in user, each call starts both network requests. Because onResume and
     * onHiddenChanged both call this, each resume or reshow triggers a fresh fetch.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            resetView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();
        // Entry time is keyed by TAG; onPause reads it back under the same key to compute stay
        // time.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        // The daily-login credit request is dispatched on every resume while logged in.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Exit time is set before the bean is built, so get_stay_time and get_out_time below read
        // the time of this pause.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Each value is made a string with + "", so a null object becomes "null"; for example, an
        // in time of 1000 becomes "1000". The JSON is URL-encoded so its quotes and braces survive
        // as the detail query parameter.
        String detail = URLEncoder.encode(
                JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "",
                        "21400",
                        NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                        "",
                        NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                        0 + "",
                        "个人中心",
                        "", "", "", "", ""
                )));
        // Dispatched without a Context, unlike the navigation routes.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + detail);
        // The dispatch set in onResume is cleared after the log is sent, and the next onResume
        // sets it again.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void addCredit() {
        // The current uid is sent as obj_id with the dailyLogin event code; the route replies
        // through the callback below.
        String url = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid();
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                try {
                    // Expects map.get("response") to be a Map whose "score" is a Double and whose
                    // "note" is a String. A missing key or a different type throws and is caught
                    // below.
                    Double score = (Double) ((Map) map.get("response")).get("score");
                    String note = (String) ((Map) map.get("response")).get("note");
                    // The score is truncated, so 5.0 gives 5 and shows the popup, while 0.7 gives
                    // 0 and shows nothing.
                    int score_i = score.intValue();
                    if (score_i != 0)
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(score_i));
                } catch (Exception e) {
                    // Any parse or cast failure is printed and swallowed, so no popup appears and
                    // the screen is not affected.
                    e.printStackTrace();
                }
            }
        });
    }
}
