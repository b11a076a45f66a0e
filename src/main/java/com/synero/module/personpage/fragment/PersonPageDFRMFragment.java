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
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心主页
 *
 */

public class PersonPageDFRMFragment extends BaseFragment {

    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_invitation_code;
    private TextView tv_credit;
    private TextView tv_goto_sign;
    private TextView tv_signed_on;
    /**
     * ll_home_sign and ll_home_nosign are the two header panels; resetView keeps exactly one of
     * them visible depending on login state.
     */
    private LinearLayout ll_home_sign, ll_home_nosign, ll_yqm;
    private TextView tv_icon_1, tv_icon_2, tv_icon_3;
    private LinearLayout ll_home_jfsc, ll_home_xxzx, ll_home_wdhd, ll_home_yjfk, ll_home_zhaq, ll_home_xtsz;

    /**
     * Attaches an empty Bundle as the arguments, so the fragment carries no extra parameters.
     */
    public static PersonPageDFRMFragment newInstance() {
        PersonPageDFRMFragment fragment = new PersonPageDFRMFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_dfrm);

        findViewAndLinsten();
    }

    /**
     * Looks up every view once and registers the click routes; the sign-in button, the credit
     * count and the settings entry dispatch unconditionally, while the other routes dispatch only
     * when isLogin() returns true.
     */
    private void findViewAndLinsten() {

        // 判断登录显示
        ll_home_nosign = (LinearLayout) getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);

        tv_signed_on = (TextView) getContentView().findViewById(R.id.tv_signed_on);
        // The signed-on label only shows a toast and opens no route.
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
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        // 头像，昵称
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);

        // 邀请好友
        ll_yqm = (LinearLayout) getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        // 积分
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        // 我的账单，我的收藏，我的评论
        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        // 积分商城，消息中心，我的活动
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
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });

        // 意见反馈，账户安全，系统设置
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
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        //首页需要使用的userInfo数据
        getUserData();

        //用户绑定状态
        getUserState();
    }

    /**
     * Shows a loading dialog, requests the profile, copies the reply field by field into a
     * UserInfoBean and stores it as JSON in UserUtils; the dialog is dismissed on both the success
     * path and the failure path.
     */
    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                // Concatenating with "" turns the id into a string, so 3 becomes "3".
                userInfoBean.setVocation_id(userData.getVocation_id()+"");
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                userInfoBean.setInvite_code(userData.getInvite_code());
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());
                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);
                // This must run before setViewData, because setViewData reads nickname, avatar and
                // invite code back from UserUtils, not from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));

                //设置信息
                setViewData();

                // Credit is not stored in UserUtils and is written straight from the reply, so a
                // credit of 120 shows as "120 积分".
                setText(tv_credit, userData.getCredit() + " 积分");

                dismissDialog();

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The server's error message is shown as-is.
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 获取绑定状态
     *
     */
    private void getUserState() {
        // Started right after getUserData without waiting for it, and it opens no dialog of its
        // own.
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {

                // Only ischeck == 1 stores the phone number with mobile-check flag "1"; any other
                // value stores "0" and leaves the previously stored phone number untouched.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else
                    UserUtils.INSTANCE.setMobileCheck("0");

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A failure here dismisses the loading dialog opened by getUserData and shows no
                // toast.
                dismissDialog();
            }
        });
    }

    /**
     * Fills the header from UserUtils, so it shows whatever the latest updateInfo call stored.
     */
    private void setViewData() {

        //昵称
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        //头像
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default"))
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        else
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);

        //邀请码
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Runs from onResume and from onHiddenChanged; a logged-in user triggers both requests on
     * every call, while a logged-out user only gets the no-sign panel and no network request.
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

        // Only the transition to visible refreshes the page; show/hide transactions call
        // onHiddenChanged instead of onResume, so this keeps a re-shown page current.
        if (!hidden)
            resetView();
    }

    @Override
    public void onResume() {
        super.onResume();

        resetView();

        // Records the entry time under TAG and the dispatch route for this page; onPause reads
        // both back to build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        // The daily-login credit event is requested on every resume while logged in.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The out time is set before the bean is built, so get_stay_time covers this visit.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Every value is turned into a string with + "", the page code "21400" matches the
        // dispatch route set in onResume, and "个人中心" is the page label.
        NativeStatVisitLogBean bean = new NativeStatVisitLogBean(unique_id + "", "21400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", "个人中心", "", "", "", "", "");
        // The bean's JSON is URL-encoded so it can travel as the detail query parameter.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(bean)));
        // Clears the dispatch route set in onResume once the log has been sent.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Sends the dailyLogin credit event for app 21400 with the user's uid as obj_id, then reads
     * score and note from the "response" map of the reply.
     */
    private void addCredit() {

        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=" + 21400 + "&event_code=" + "dailyLogin" + "&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {

                try {
                    // A missing response map or key, or a score that is not a Double, raises an
                    // exception that the catch below prints, so no popup appears.
                    Double score = (Double) ((Map) hashMap.get("response")).get("score");
                    String note = (String) ((Map) hashMap.get("response")).get("note");

                    // intValue truncates the score, so 5.0 gives 5 and 0.7 gives 0.
                    int creditValue = score.intValue();

                    // The popup appears for any nonzero value, negative ones included, with the
                    // note as its text.
                    if (creditValue != 0)
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(creditValue));

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

}
