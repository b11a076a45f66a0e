/*
 * Shows a logged-in or logged-out personal-center screen, fills it with profile data fetched from
 * the server, and routes each tile tap to an in-app screen through Dispatcher URIs. Profile data
 * goes into the shared UserUtils.INSTANCE store, and the views are then filled from that store
 * rather than from the raw response. Every resume or unhide re-checks login state, refetches the
 * profile, and on resume also fires a daily-login credit event. Entry and exit times are kept in
 * NativeStatVisitLogRefControl under TAG, and a visit log is dispatched on pause.
 */
package com.synero.module.personpage.fragment;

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
import java.util.Map;

public class PersonPageLuAnFragment extends BaseFragment {

    /**
     * These views are bound in findViewAndLinsten during onCreate, so they are null before that.
     */
    private TextView tv_signed_on, tv_goto_sign, tv_nick_name, tv_invitation_code, tv_credit, tv_icon_1, tv_icon_2, tv_icon_3;
    /**
     * ll_home_sign and ll_home_nosign are two alternative panels; resetView always shows one and
     * hides the other.
     */
    private LinearLayout ll_home_sign, ll_home_nosign, ll_yqm, ll_home_jfsc, ll_home_xxzx, ll_home_wbht, ll_home_wdbl,
            ll_home_wdhd, ll_home_yjfk, ll_home_zhaq, ll_home_xtsz;
    private ImageView personal_main_pic;

    /**
     * The Bundle is empty and nothing in this class reads arguments from it.
     */
    public static PersonPageLuAnFragment newInstance() {
        PersonPageLuAnFragment newInstance = new PersonPageLuAnFragment();
        Bundle mBundle = new Bundle();
        newInstance.setArguments(mBundle);
        return newInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because every lookup in findViewAndLinsten calls
        // getContentView().findViewById.
        setContentView(R.layout.person_fragment_luan);
        findViewAndLinsten();
    }

    /**
     * Most handlers dispatch only when isLogin() returns true, so a logged-out tap on them does
     * nothing here. The signed indicator, the login button, the credit text and the settings tile
     * skip that check.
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
                // The signed indicator only shows a toast meaning already signed in.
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

        // tv_credit was looked up earlier; it opens the same route as ll_home_jfsc, but without
        // the login check.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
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
                    // The route is the host constant followed by a fixed path, so its target
                    // depends on WenBa_Host.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });

        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });

        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });

        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    //用户信息 + 积分
    private void getUserInfo() {
        // The two requests start back to back and their callbacks may arrive in any order.
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The loading dialog is shown only here, and both callbacks of this request dismiss it.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Response fields are copied into a UserInfoBean and saved as JSON via updateInfo,
                // and setViewData then reads back from UserUtils. vocation_id is turned into text
                // by concatenation, so 5 becomes "5".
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
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(bean));
                setViewData();
                // Credit is shown with a coin suffix, so a credit of 120 gives "120 金币".
                setText(tv_credit, data.getCredit() + " 金币");
                dismissDialog();
                String has_group = data.has_group;
                // The tag prompt appears only if has_group is "1", the "groupDialog" preference
                // has not been set to false (it defaults to true), and groups is null or empty. A
                // non-empty groups list skips it.
                if ("1".equals(has_group) && PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                    if (data.groups == null) {
                        chooseDialog();
                    } else {
                        if (data.groups.isEmpty()) {
                            chooseDialog();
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

    /**
     * Both buttons set "groupDialog" to false, so later profile loads never show the prompt again.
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

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // When ischeck is 1, the phone number is stored and the check flag becomes "1".
                // Any other value stores "0" and leaves the stored phone number unchanged.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // This dismisses the dialog opened by getUserData, which may still be loading.
                dismissDialog();
            }
        });
    }

    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // A null avatar, or one without "noavatar_default", goes to the circle image loader with
        // the default icon as placeholder. A default-avatar URL is replaced directly by the local
        // icon.
        if (UserUtils.INSTANCE.getAvatar() == null || !UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        } else {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        // Each call while logged in starts a fresh profile and status fetch before the signed
        // panel is shown.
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
        // The screen refreshes only when it becomes visible, not when it is hidden.
        if (!hidden) {
            resetView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();
        // Entry time and the current route are recorded here so that onPause can compute and log
        // the stay.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        if (UserUtils.INSTANCE.isLogin()) {
            // The daily-login credit event fires on every resume while logged in.
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time must be set before the getters below read it, or the stay time has no end
        // point.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The visit record is serialized to JSON, URL-encoded with the platform default charset
        // and passed as the detail parameter. Fields this screen does not track are sent as empty
        // strings.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                "" + unique_id
                , "21400"
                , "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)
                , "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)
                , "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)
                , "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()
                , ""
                , "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch()
                , "0"
                , "个人中心"
                , ""
                , ""
                , ""
                , ""
                , ""
        ))));
        // The stored route is cleared after logging, so the next screen starts without this one's
        // route.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    //每日登录积分事件
    private void addCredit() {
        // The user id is sent as obj_id. The lambda receives the dispatcher's result map along
        // with a context.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id="
                + "21400" + "&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), (map, context) -> {
            try {
                @SuppressWarnings("unchecked")
                Double score = (Double) ((Map) map.get("response")).get("score");
                String note = (String) ((Map) map.get("response")).get("note");
                // intValue truncates, so a score of 5.0 gives 5 and shows the popup, while 0.7
                // gives 0 and shows nothing.
                Integer credit = score.intValue();
                if (credit != 0) {
                    CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(credit));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
