package com.synero.module.personpage.activity;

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
import com.synero.module.library.base.BaseWiseActivity;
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

public class PersonPageAlyActivity extends BaseWiseActivity {

    /**
     * These views are looked up in findViewAndLinsten and stay null until onCreate calls it;
     * resetView and setViewData rely on that having happened.
     */
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_invitation_code;
    private TextView tv_credit;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private LinearLayout ll_home_sign;
    private LinearLayout ll_home_nosign;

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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten, because every lookup goes through
        // getContentView().
        setContentView(R.layout.person_fragment_linyi);
        findViewAndLinsten();
        setTitleView("个人中心");
    }

    /**
     * Binds each view and attaches its click route. Most handlers dispatch only when isLogin()
     * returns true. tv_signed_on, tv_goto_sign, tv_credit and ll_home_xtsz act without that check.
     */
    private void findViewAndLinsten(){
        ll_home_nosign = (LinearLayout)getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout)getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView)getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView)getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = (TextView)getContentView().findViewById(R.id.tv_signed_on);
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the signed-in marker only shows a toast and sends no request.
                showToast("已签到");
            }
        });
        tv_goto_sign = (TextView)getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button lives in the signed-out panel, so it opens the login route with no
                // login check.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = (ImageView)getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView)getContentView().findViewById(R.id.tv_nick_name);

        ll_yqm = (LinearLayout)getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        // This dispatches myCredit even when logged out. ll_home_jfsc below opens the same route,
        // but only after a login check.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = (TextView)getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2 = (TextView)getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = (TextView)getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        ll_home_jfsc = (LinearLayout)getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        ll_home_xxzx = (LinearLayout)getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        ll_home_wbht = (LinearLayout)getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        ll_home_wdbl = (LinearLayout)getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });
        ll_home_wdhd = (LinearLayout)getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        ll_home_yjfk = (LinearLayout)getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout)getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout)getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });

    }

    /**
     * Both requests are sent one after the other, and their callbacks may arrive in either order.
     * Only getUserData shows the progress dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {
        // The dialog is dismissed in both the success and the failure callback of this request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(final UserData response) {
                //更新基本的用户信息
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(response.getNick_name());
                userInfoBean.setAvatar(response.getAvatar());
                userInfoBean.setBirthday(response.getBirthday());
                userInfoBean.setGender(response.getGender());
                // vocation_id is turned into a string by concatenation, so a numeric 3 is stored
                // as "3".
                userInfoBean.setVocation_id(response.getVocation_id() + "");
                userInfoBean.setRealname(response.getReal_name());
                userInfoBean.setIdcard(response.getIdcard());
                userInfoBean.setInvite_code(response.getInvite_code());
                userInfoBean.setFrom_invite_code(response.getFrom_invite_code());
                userInfoBean.setHas_group(response.has_group);
                userInfoBean.setGroups(response.groups);

                // The profile is stored as JSON in UserUtils before setViewData runs, because
                // setViewData reads nickname, avatar and invite code from UserUtils, not from
                // response.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));

                setViewData();
                // The credit count gets a fixed suffix; a credit of 120 shows as "120 金币".
                setText(tv_credit,response.getCredit() + " 金币");

                dismissDialog();
                // The tag prompt appears only when has_group is "1", the "groupDialog" preference
                // is still true (true when unset), and groups is null or empty. For example,
                // has_group "1" with an empty list on first launch shows it; a non-empty list or a
                // cleared preference does not.
                if ("1".equals(response.has_group) && PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                    if (response.groups == null) {
                        chooseDialog();
                    } else {
                        if (response.groups.isEmpty()) {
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
     * Both buttons set "groupDialog" to false, so after either choice the prompt stays hidden
     * while that preference holds.
     */
    private void chooseDialog() {
        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogHelper.DialogHelperImp() {
            @Override
            public void confirm() {
                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                // Only confirm goes on to the area-selection route, tagged with from=MainActivity.
                Dispatcher.dispatch("native://user/?act=selectarea&from=MainActivity", getContext());
            }

            @Override
            public void cancel() {
                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
            }
        });
    }

    /**
     * 检查用户-手机号状态
     */
    private void getUserState() {
        //网络请求用户状态
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus response) {
                // Only ischeck == 1 stores the phone number and flag "1". Any other value stores
                // "0" and leaves the saved phone number as it was.
                if(response.mobile.ischeck == 1){
                    UserUtils.INSTANCE.setPhoneNumber(response.mobile.getName());
                    // 0 未验证   1 已验证
                    UserUtils.INSTANCE.setMobileCheck("1");
                }else{
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
            }
        });
    }


    /**
     * 通过数据模型显示内容
     */
    private void setViewData() {
        setText(tv_nick_name,UserUtils.INSTANCE.getNickName());

        // An avatar URL containing "noavatar_default" gets the bundled icon. Any other value, null
        // included, goes to the circle-image loader with the same icon as placeholder.
        if ((UserUtils.INSTANCE.getAvatar() != null &&  UserUtils.INSTANCE.getAvatar().contains("noavatar_default"))){
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }

        setText(tv_invitation_code,UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * This runs on every resume, so returning after logging in re-fetches the profile and swaps
     * the panels.
     */
    private void resetView(){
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
        // The entry time is keyed by TAG; onPause reads the same key for out and stay times.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        // The current route is recorded so the visit log in onPause can report it, and onPause
        // removes it afterwards.
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

        // Each numeric or nullable value is turned into a string by appending "", so a null
        // becomes the text "null".
        NativeStatVisitLogBean logBean = new NativeStatVisitLogBean(unique_id+"", "21400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+"", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+"", "0", "个人中心", "", "", "", "", "");
        // The JSON is URL-encoded so it can be passed as the single detail query parameter.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(logBean)));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void addCredit() {
        // Fires the daily-login credit event for app 21400 with the user's uid as obj_id. The
        // callback expects a "response" map holding "score" and "note".
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                try {
                    // score is cast to Double and cut to an int. For example, 5.0 shows a popup
                    // with "5", 2.7 shows "2", and 0.0 shows nothing. A map of a different shape
                    // throws, and the catch below absorbs it.
                    Double score = (Double) ((Map) map.get("response")).get("score");
                    String note = (String) ((Map) map.get("response")).get("note");
                    int pointsValue = score.intValue();
                    if (pointsValue != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(pointsValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
