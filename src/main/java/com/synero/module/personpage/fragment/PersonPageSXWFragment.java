/*
 * Builds a personal-center screen that switches between a signed-in panel and a signed-out panel,
 * and routes taps on its entries to destinations through Dispatcher URLs. On each resume, and
 * whenever it is shown again after being hidden, resetView checks the login state held in
 * UserUtils. When logged in, it fires two independent requests: one copies the returned profile
 * into UserUtils and then repaints nickname, avatar, invitation code and credit; the other stores
 * the mobile-check flag and phone number. onResume records an entry time and a dispatch URL in
 * NativeStatVisitLogRefControl under TAG, and onPause reads them back to build and dispatch a
 * visit-log record, so the two calls work as a pair.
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

public class PersonPageSXWFragment extends BaseFragment {
    /**
     * Panels and entry rows; nosign and sign are toggled as opposite halves by resetView, and the
     * rest open destinations when clicked.
     */
    private LinearLayout ll_home_nosign,ll_home_sign,ll_home_jfsc,ll_home_xxzx,ll_home_wbht,ll_home_swsd,ll_home_wdhd,ll_home_yjfk,ll_home_zhaq,ll_home_xtsz;//未登录，登录，积分商城，消息中心,问吧互动,随手爆料,我的活动，意见反馈，账号安全，系统设置

    private LinearLayout ll_yqm;
    private TextView tv_nick_name,tv_invitation_code;//昵称，邀请码
    private TextView tv_signed_on,tv_goto_sign,tv_credit;//已签到，去签到，积分、积分商城
    private TextView tv_icon_1,tv_icon_2,tv_icon_3;//我的帖子、收藏、评论

    private ImageView personal_main_pic;//头像item


    /**
     * Creates the fragment with an empty arguments Bundle; nothing here reads keys from it.
     */
    public static PersonPageSXWFragment newInstance() {
        PersonPageSXWFragment fragment = new PersonPageSXWFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, so every view lookup below happens once per fragment
        // instance and the fields stay usable in later callbacks.
        setContentView(R.layout.person_fragment_sxw);
        findViewAndLinsten();
    }

    /**
     * Looks up each view in the content view and attaches its click handler. Most handlers
     * dispatch only when isLogin() returns true; the signed-on text, the goto-sign text, the
     * credit text and the system-settings row act without that check.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);

        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        // Tapping the signed-on marker only shows a toast and dispatches nothing.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("已签到");
            }
        });
        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Passes the fragment's context as the target for the login route.
                    Dispatcher.dispatch("native://login/?act=index",PersonPageSXWFragment.this.getContext());

            }
        });
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends the current time in milliseconds as the t parameter, so each tap builds
                // a distinct URL; this call passes no context.
                Dispatcher.dispatch(HostConstant.App_Host +"spa/integral-mall?t=" + System.currentTimeMillis() );
            }
        });
        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//我的帖子
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill",getContext());
                }
            }
        });
        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//我的收藏
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());//组装跳转链接
                }
            }
        });
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//我的评论
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });


        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // Builds the same URL as the credit text, but only behind the login check.
                    Dispatcher.dispatch(HostConstant.App_Host +"spa/integral-mall?t=" + System.currentTimeMillis() );
                }
            }
        });
        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });

        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    //new v4 url
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host +"wenba/v4?url=my",getContext());
                }
            }
        });

        ll_home_swsd = getContentView().findViewById(R.id.ll_home_swsd);
        ll_home_swsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    if (isLogin()) {
                        Dispatcher.dispatch("native://321300001?act=my",getContext());
                    }
                }
            }
        });
        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//我的活动
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my",getContext());
                }
            }
        });
        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);//意见反馈
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });

        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);//账号安全
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);//系统设置
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());//组装跳转链接
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // Starts both requests back to back without waiting; their callbacks complete
        // independently and can arrive in either order.
        getUserData();
        getUserState();
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {
        // Shows the loading dialog before the profile request; both the success and the failure
        // path dismiss it.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {

                // Copies the response field by field into a UserInfoBean; vocation_id becomes a
                // String by concatenation, so a numeric 5 becomes "5". The bean is serialized to
                // JSON and handed to UserUtils before setViewData runs, because setViewData reads
                // nickname, avatar and invite code back from UserUtils rather than from userData.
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
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();
                // Credit is shown straight from the response and is not stored in UserUtils; a
                // credit of 120 appears as "120 积分".
                setText(tv_credit,userData.getCredit() + " 积分");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    /**
     * 查询用户状态
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only an ischeck of exactly 1 stores the phone number and marks the mobile as
                // checked with "1". Any other value stores "0" and leaves the stored phone number
                // untouched.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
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
     * 设置个人信息
     */
    private void setViewData() {
        // Reads stored values, so the view reflects whatever the last updateInfo saved.
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" gets the bundled placeholder drawable. Any
        // other value, including null, goes to the circle-image loader, which is given the same
        // drawable as its placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {//头像为默认头像
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(this.getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * 更新页面状态、信息
     */
    private void resetView() {
        // Visibility is switched right after the requests are started; since the requests are
        // asynchronous, their results arrive after this method returns.
        if (UserUtils.INSTANCE.isLogin()) {//已登录
            getUserInfo();//获取个人信息
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {//未登录
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();
        // Dispatched on every resume regardless of login state, before the credit event is
        // requested.
        Dispatcher.dispatch("native://nanjingbank/?act=gosign", getContext());
        if (UserUtils.INSTANCE.isLogin()) {
            // Requests the daily-login credit event each time the fragment resumes while logged
            // in.
            addCredit();
        }
        // The entry time keyed by TAG is set here and read back in onPause, together with the
        // dispatch URL set on the next line.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the exit time under the same TAG as the entry time, so get_stay_time can work
        // from that pair.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        //加入nativestat
        String nativeStatUrl = "native://nativestat/?act=visitlog&detail=";
        // Builds the visit record from the timings and from the referring and current dispatch
        // URLs. Each value is turned into a String by concatenation, so a null returned by a
        // getter becomes "null".
        NativeStatVisitLogBean nativeStatVisitLogBean = new NativeStatVisitLogBean(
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
                ""

        );
        // The record is serialized to JSON and URL-encoded so it can sit in the detail query
        // parameter without breaking the URL's structure.
        nativeStatUrl = nativeStatUrl + URLEncoder.encode(JSONUtils.toJson(nativeStatVisitLogBean));
        Dispatcher.dispatch(nativeStatUrl);
        // Clears the stored dispatch URL once the record has been sent.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }

    /**
     * 增加积分
     */
    private void addCredit() {
        // Sends the credit event with the user's uid as obj_id and receives the result through the
        // OnBackListener.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {
                try {
                    // Expects the "response" entry to be a Map whose "score" is a Double and whose
                    // "note" is a String; a missing key or a different type throws, and the catch
                    // only prints the trace, so no popup appears. A score of 5.0 becomes 5 and
                    // shows the popup, while any score strictly between -1 and 1, such as 0.4,
                    // truncates to 0 and shows nothing.
                    Double d = (Double) (((Map) hashMap.get("response")).get("score"));
                    String note = (String) ((Map) hashMap.get("response")).get("note");
                    int score = d.intValue();


                    if (score != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(score));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reruns resetView when the fragment becomes visible again, since hiding and showing a
        // fragment changes visibility without going through onResume.
        if (!hidden) {
            resetView();
        }
    }
}
