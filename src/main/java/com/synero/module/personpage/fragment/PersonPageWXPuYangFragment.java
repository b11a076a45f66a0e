/*
 * Shows a personal-center screen with two panels, one for signed-in users and one for signed-out
 * users, and turns taps on its entries into Dispatcher URIs that open other screens. onResume and
 * onHiddenChanged both call resetView, which picks the panel and, for a logged-in user, starts two
 * server requests through getUserInfo. getUserData writes the fetched profile into UserUtils
 * before setViewData reads it back, so that order matters. onResume also stores the entry time and
 * requests the daily-login credit. onPause stores the exit time and dispatches a visit-log record
 * built from those stored times.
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
 * 我的
 */
public class PersonPageWXPuYangFragment extends BaseFragment {
    /**
     * Only one of these two panels is visible at a time; resetView sets their visibility from
     * UserUtils login state.
     */
    private LinearLayout ll_home_sign, ll_home_nosign;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private TextView tv_invitation_code;
    private TextView tv_credit;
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

    /**
     * Sets an empty Bundle as arguments, so getArguments() on instances made here is not null.
     */
    public static PersonPageWXPuYangFragment newInstance() {
        PersonPageWXPuYangFragment fragment = new PersonPageWXPuYangFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten, because every lookup there goes
        // through getContentView(); doing both in onCreate fills the view fields before onResume
        // calls resetView.
        setContentView(R.layout.person_fragment_wxpuyang);
        findViewAndLinsten();
    }

    /**
     * Most listeners dispatch only when the inherited isLogin() passes. The status toast, the
     * login link, the credit text and settings dispatch without that check.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        // Tapping the signed-in badge only shows a toast; it sends no request.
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
                // Opens the login screen with no isLogin() check, since this link leads to
                // sign-in.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());//推荐好友
                }
            }
        });
        // tv_credit was looked up earlier; it opens the same credit screen as ll_home_jfsc, but
        // without the isLogin() check.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());//我的积分
            }
        });
        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());//我缴的费
                }
            }
        });
        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());//我的收藏
                }
            }
        });
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());//我的评论
                }
            }
        });
        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());//我的积分
                }
            }
        });
        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());//消息中心
                }
            }
        });
        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());//我的话题
                }
            }
        });
        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());//我的爆料
                }
            }
        });
        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());//我的活动
                }
            }
        });

        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());//意见反馈
                }
            }
        });
        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PersonPageWXPuYangFragment.this.isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());//账户安全
                }
            }
        });
        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open for signed-out users too, since there is no isLogin() check here.
                Dispatcher.dispatch("native://user/?act=setting", getContext());//设置
            }
        });
    }

    /**
     * Both requests start at once, and neither waits for the other, so their callbacks can arrive
     * in either order.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The loading dialog opened here is dismissed by both callbacks below, and also by
        // getUserState's failure callback.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                // The server fields are copied into a UserInfoBean and stored in UserUtils as
                // JSON; setViewData then reads nickname, avatar and invite code back from
                // UserUtils, so it must run after updateInfo.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(result.getNick_name());
                userInfoBean.setAvatar(result.getAvatar());
                userInfoBean.setBirthday(result.getBirthday());

                userInfoBean.setGender(result.getGender());
                // Concatenating with "" turns the vocation id into text, e.g. 3 becomes "3".
                userInfoBean.setVocation_id(result.getVocation_id() + "");
                userInfoBean.setRealname(result.getReal_name());
                userInfoBean.setIdcard(result.getIdcard());
                userInfoBean.setInvite_code(result.getInvite_code());
                userInfoBean.setFrom_invite_code(result.getFrom_invite_code());
                userInfoBean.setHas_group(result.has_group);
                userInfoBean.setGroups(result.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // The credit count is shown with a suffix, e.g. a credit of 120 becomes "120 积分".
                setText(tv_credit, result.getCredit() + " 积分");
                dismissDialog();
                // The group prompt appears only when has_group is "1", the "groupDialog"
                // preference is true (true when never stored), and groups is null or empty. For
                // example, has_group "1", an empty groups list and an unset preference show the
                // dialog; a non-empty list skips it.
                if ("1".equals(result.has_group)) {
                    if (PreferenceUtil.getBoolean(getContext(),
                            "groupDialog", true)) {
                        if (result.groups == null) {
                            chooseDialog();
                        } else if (result.groups.isEmpty()) {
                            chooseDialog();
                        }
                    }

                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the dialog is closed and the server's message is shown; UserUtils and
                // the views keep their earlier values.
                dismissDialog();
                showToast(errorMsg.msg);

            }
        });
    }

    /**
     * Both buttons store false under "groupDialog", so after either one the check in getUserData
     * no longer shows this prompt. Confirm also opens the area selection screen with
     * from=MainActivity.
     */
    private void chooseDialog() {
        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签",
                new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        PreferenceUtil.putBoolean(getContext(), "groupDialog",
                                false);
                        Dispatcher.dispatch("native://user/?act=selectarea&from=MainActivity",
                                getContext());
                    }

                    @Override
                    public void cancel() {

                        PreferenceUtil.putBoolean(getContext(), "groupDialog",
                                false);

                    }
                });
    }

    /**
     * 用户手机验证状态
     */
    private void getUserState() {
        // This request runs alongside getUserData and only updates UserUtils; it changes no views.
        HttpPersonPageService.getUserStatus(TAG,
                new CallBack<UserStatus>() {
                    @Override
                    public void onSuccess(final UserStatus result) {
                        // An ischeck of 1 stores the phone number and a check flag of "1". Any
                        // other value stores "0" and leaves the stored phone number as it was.
                        if (result.mobile.ischeck == 1) {//表示通过验证
                            UserUtils.INSTANCE.setPhoneNumber(result.mobile.getName());
                            UserUtils.INSTANCE.setMobileCheck("1");

                        } else {
                            UserUtils.INSTANCE.setMobileCheck("0");
                        }

                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        // A failure here also dismisses the shared loading dialog, which can close
                        // it before the profile request has finished.
                        dismissDialog();
                    }
                });
    }

    private void setViewData(){
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" is replaced by the local drawable. A null
        // avatar takes the else branch, where the same drawable is passed as the placeholder for
        // the circle image.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic,
                    UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Runs on every resume and every unhide, so a logged-in user's profile and phone status are
     * fetched again each time.
     */
    private void resetView(){
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            // The panels switch right away, while the data for the signed-in panel arrives later
            // through the callbacks.
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        }else{
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible refreshes the screen; hiding it does nothing extra.
        if (!hidden) {
            resetView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();

        // The entry time is stored under TAG and the current dispatch URI is recorded; onPause
        // reads both back to build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");


        // The daily-login credit request is sent on every resume while logged in. The popup in
        // addCredit appears only when the returned score is not zero.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The exit time must be stored before the detail is built, since the getters below read
        // the in and out times stored under TAG.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);


        // The bean is filled by position: unique_id, the page id "21400", the in, out and stay
        // times, the referring and current dispatch URIs, then fixed values including "0" and the
        // title "个人中心". Each value is turned into text by concatenation, so a null becomes "null".
        String detail = JSONUtils.toJson(new NativeStatVisitLogBean(
                unique_id + "", "21400"
                ,NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) +""
                ,NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) +""
                ,NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+""
                ,NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+""
                ,""
                ,NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+""
                ,"0"
                ,"个人中心"
                ,""
                ,""
                ,""
                ,""
                ,""
        ));
        // The JSON is URL-encoded so it can sit in the detail query parameter. The one-argument
        // URLEncoder.encode uses the platform default charset.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail="
                + URLEncoder.encode(detail));

        // The recorded dispatch is removed after logging, so the next onResume records it afresh.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }
    /**
     * 加积分
     */
    private void addCredit() {

        // The obj_id is the current uid, so each request refers to this user's daily login. The
        // result comes back through onBack as a map.
        Dispatcher.dispatch(
                "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id="
                        + UserUtils.INSTANCE.getUid(), getContext(),
                new Dispatcher.OnBackListener() {

                    @Override
                    public void onBack(HashMap<String, Object> map,Context context) {
                        try {
                            // The response is expected under "response" as a map with a Double
                            // "score" and a String "note". A missing key or a different type
                            // throws, and the catch below swallows it.
                            Double score = (Double) ( (Map) map.get("response")).get("score");
                            String note = ((String) ((Map) map.get("response")).get("note"));
                            // intValue drops the fraction, e.g. a score of 5.0 becomes 5 and shows
                            // the popup with "5", while 0.7 becomes 0 and shows nothing.
                            int mScore = score.intValue();
                            if (mScore != 0) {


                                // The popup gets the activity, 0L, the server's note and the
                                // whole-number score as text.
                                CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note,
                                        String.valueOf(mScore));

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
