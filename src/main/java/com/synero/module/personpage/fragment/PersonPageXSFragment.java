/*
 * Builds a personal-center screen whose content depends on whether a user is signed in. On
 * creation it inflates the layout and binds click listeners that route to in-app destinations
 * through Dispatcher; most of these listeners check isLogin() first. Each time the fragment
 * resumes or is shown again, resetView switches between the signed-in and signed-out panels and,
 * for a signed-in user, requests the profile and the account status. The profile callback stores
 * its data through UserUtils before setViewData reads it back into the views. onResume and onPause
 * record enter and leave times under TAG, and each pause dispatches a visit-log record.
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

public class PersonPageXSFragment extends BaseFragment {
    /**
     * Made visible only while UserUtils reports a signed-in user; ll_home_nosign always takes the
     * opposite visibility.
     */
    private LinearLayout ll_home_sign;
    private LinearLayout ll_home_nosign;
    private TextView tv_invitation_code;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_goto_sign;
    private TextView tv_signed_on;
    private TextView tv_credit;
    private TextView tv_icon_1,tv_icon_2,tv_icon_3;
    private LinearLayout ll_yqm,ll_home_jfsc,ll_home_xxzx,ll_home_wbht,ll_home_wdbl,ll_home_wdhd,
            ll_home_yjfk,ll_home_zhaq,ll_home_xtsz,ll_home_wdbmt;

    /**
     * The Bundle stays empty, and no code here reads fragment arguments.
     */
    public static PersonPageXSFragment newInstance(){
        PersonPageXSFragment fragment = new PersonPageXSFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewAndLinsten, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_xs);
        findViewAndLinsten();

    }

    private void findViewAndLinsten(){
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        // Tapping this view only shows a toast; it sends no request.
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
                // Has no login check, unlike most targets below, so a signed-out user can reach
                // the login flow from here.
                Dispatcher.dispatch("native://login/?act=index",getContext());
            }
        });
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=personalData",getContext());
                }
            }
        });
        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=recommendfriend",getContext());
                }
            }
        });
        // Goes to the same target as ll_home_jfsc, but without the isLogin() check that
        // ll_home_jfsc applies.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Dispatcher.dispatch("native://user/?act=myCredit",getContext());
            }
        });

        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=myBill",getContext());
                }
            }
        });
        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://news/?act=collect",getContext());
                }
            }
        });
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=comment",getContext());
                }
            }
        });

        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=myCredit",getContext());
                }
            }
        });

        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=message",getContext());
                }
            }
        });

        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host+"wenba/v4?url=my",getContext());
                }
            }
        });

        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://41300/?act=person",getContext());
                }
            }
        });

        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://activity/?act=my",getContext());
                }
            }
        });

        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=feedback",getContext());
                }
            }
        });

        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=accountSafe",getContext());
                }
            }
        });

        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open whether or not the user is signed in.
                Dispatcher.dispatch("native://user/?act=setting",getContext());
            }
        });

        ll_home_wdbmt = getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://42200/?act=person",getContext());
                }
            }
        });

    }

    /**
     * Both requests start without waiting for each other, so their callbacks can arrive in either
     * order.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The loading dialog opened here is dismissed in both callbacks below; a failure in
        // getUserState also dismisses it.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(final UserData data) {
                UserInfoBean uib = new UserInfoBean();
                uib.setNickName(data.getNick_name());
                uib.setAvatar(data.getAvatar());
                uib.setBirthday(data.getBirthday());
                uib.setGender(data.getGender());
                // The numeric id is turned into text by string concatenation, so an id of 7 is
                // stored as "7".
                uib.setVocation_id(data.getVocation_id() + "");
                uib.setRealname(data.getReal_name());
                uib.setIdcard(data.getIdcard());
                uib.setInvite_code(data.getInvite_code());
                uib.setFrom_invite_code(data.getFrom_invite_code());
                uib.setHas_group(data.has_group);
                uib.setGroups(data.groups);
                // Storing must come before setViewData, which reads the nickname, avatar and
                // invite code back from UserUtils rather than from data.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(uib));
                setViewData();
                // The credit value is shown with a fixed suffix, so a credit of 120 displays as
                // "120 " followed by that suffix.
                setText(tv_credit, data.getCredit() + " 金币");
                dismissDialog();

                // The group prompt needs all three conditions: has_group equals "1", the
                // "groupDialog" flag is still true (it defaults to true when never saved), and
                // groups is null or empty. For example, has_group "1" with an empty list on first
                // run opens the dialog, while a non-empty list never does.
                if ("1".equals(data.has_group) && PreferenceUtil.getBoolean(getContext(),"groupDialog",true)) {
                    if (data.groups == null) {
                        chooseDialog();
                    } else if (data.groups.isEmpty()) {
                        chooseDialog();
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

    private void chooseDialog(){
        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogHelper.DialogHelperImp() {

            @Override
            public void confirm() {
                // Both buttons clear the flag, so after either one is pressed the check in
                // getUserData no longer opens this dialog.
                PreferenceUtil.putBoolean(getContext(),"groupDialog",false);
                Dispatcher.dispatch("native://user/?act=selectarea&from=MainActivity",getContext());
            }
            @Override
            public void cancel() {
                PreferenceUtil.putBoolean(getContext(),"groupDialog",false);
            }

        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus data) {
                // Only ischeck equal to 1 stores the phone number; any other value marks the
                // mobile as unchecked and leaves any previously stored number unchanged.
                if (data.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(data.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // Dismisses the dialog that getUserData opened; unlike getUserData, no error toast
                // is shown here.
                dismissDialog();
            }
        });
    }

    /**
     * 设置页面数据
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" uses the bundled drawable instead of loading
        // it. A null avatar skips this branch and is passed to ImageUtil with that same drawable
        // as the fallback.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        // A signed-in user's data is fetched again on every call, so each resume or unhide sends
        // both requests.
        if(UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        }else{
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetView();
        //统计访问记录
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        // The daily-login credit event is dispatched on every resume while the user is signed in,
        // not once per day.
        if(UserUtils.INSTANCE.isLogin()){
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计访问记录
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Every field is passed as a string through "" + concatenation. The enter, leave and stay
        // times are read under TAG, and the module id "21400" matches the dispatch string set in
        // onResume and the app_id used in addCredit.
        NativeStatVisitLogBean bean = new NativeStatVisitLogBean(""+unique_id,"21400",""+NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),""+NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),""+NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                ""+NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),"",""+NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),"0","个人中心","","","","","");
        // The JSON record is URL-encoded so it can travel as the detail query parameter of the
        // dispatch string.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail="+ URLEncoder.encode(JSONUtils.toJson(bean)));
        // Clears the dispatch recorded in onResume once it has been logged, so the next visit
        // starts fresh.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }


    private void addCredit(){
        // The reply reaches onBack as a map whose "response" entry holds the awarded score and a
        // note.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code="+ "dailyLogin"+"&obj_id="+UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                try {

                    // The score is cast to Double, so a reply of 5.0 becomes 5 and shows a popup
                    // with the note and "5", while 0.0 shows nothing. A missing key, a null score
                    // or a different type throws and is caught below, so no popup appears.
                    Double dscore = (Double) ((Map) data.get("response")).get("score");
                    String msg = (String) ((Map) data.get("response")).get("note");
                    int score = dscore.intValue();
                    if (score != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, msg, String.valueOf(score));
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
        // A fragment switched by show and hide does not get onResume, so the panels and user data
        // are refreshed here whenever it becomes visible.
        if(!hidden){
            resetView();
        }
    }
}
