/*
 * Runs a personal-centre screen with a back button in its title bar, a header (avatar, nickname,
 * credit label, login prompt) and seven menu rows that route through Dispatcher, most of them
 * gated by the base class's isLogin(). On each onResume, if UserUtils reports a login, it requests
 * the profile and mobile status from HttpPersonPageService, saves the profile as JSON in UserUtils
 * and then renders the header by reading UserUtils back. Otherwise, or when an activity result
 * with code 10 arrives, resetView shows the logged-out header. No credit event is sent from this
 * screen. All view references are bound in onCreate and are read later by the callbacks and by
 * resetView.
 */
package com.synero.module.personpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

public class PersonPageJsjtFragment extends BaseFragment {
    /**
     * Title-bar back button, bound in findViewByTitle.
     */
    private ImageView iv_back;
    /**
     * Header views; they stay null until onCreate has bound them, and after that setViewData and
     * resetView switch their visibility.
     */
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_credit;
    private TextView tv_login;

    /**
     * Menu rows, each given one click listener in findViewAndLinsten.
     */
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_zxsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    /**
     * Attaching an empty Bundle makes getArguments() non-null although no argument is read.
     */
    public static PersonPageJsjtFragment newInstance() {
        PersonPageJsjtFragment fragment = new PersonPageJsjtFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both binding methods below look views up through getContentView(), so this call has to
        // come first.
        setContentView(R.layout.person_activity_jsjt);

        findViewByTitle();
        findViewAndLinsten();
    }

    private void findViewByTitle() {
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is delegated to the base class's viewBack().
                viewBack();
            }
        });
    }

    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });
        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens score info only while isLogin() passes; otherwise the click does nothing.
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
            }
        });
        tv_login = (TextView) getContentView().findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login gate here; this prompt is visible only in the state that resetView
                // sets.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        ll_home_xwpl = (LinearLayout) getContentView().findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
            }
        });
        ll_home_zxsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
            }
        });
        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    MyParams params = new MyParams();
                    // The path ends in the configured city id and the query string comes from
                    // Util.appendParams on a fresh MyParams; e.g. a city id of 12 gives a path
                    // ending in 12, then "?" and the appended parameters.
                    String url = "http://news.city.example/asking/web/home/mysubjects/" + AppCenter.INSTANCE.appConfig().getCityId() + "?" + Util.appendParams(params);
                    Dispatcher.dispatch(url, getContext());
                }

            }
        });
        ll_home_wdxx = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=message", getContext());
            }
        });
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open with no login gate.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears a progress dialog left from an earlier visit before getUserData may show another.
        dismissDialog();
        // Picks the header state on every return to the screen: logged in starts both requests,
        // logged out only resets the views.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is tested, so a result of 10 resets the header whatever the requestCode.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //获取用户信息
    private void getUserInfo() {
        // The two requests run independently; only getUserData changes the header.
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // Only getUserData's own callbacks dismiss this dialog, because getUserState's failure
        // handler here is empty.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                //用户基础信息
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                // Concatenation with "" makes the id a String, e.g. 7 becomes "7".
                userInfoBean.setVocation_id(userData.getVocation_id() + "");
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                //邀请码
                userInfoBean.setInvite_code(userData.getInvite_code());
                //输入邀请码状态（有返回值则已经输入过邀请码）
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());
                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);
                // Stored before setViewData, which reads the nickname and avatar from UserUtils
                // instead of from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));

                // The credit text is set while the label may still be hidden; setViewData makes it
                // visible on the next line. E.g. a credit of 50 gives the fixed prefix followed by
                // "50".
                tv_credit.setText("积分" + userData.getCredit());
                // Because setText here gets the nickname from UserUtils, it shows the value stored
                // two lines above.
                setViewData();
                dismissDialog();

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus bean) {
                //手机状态信息
                if (bean.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(bean.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            // A failed status request changes nothing, so the mobile flag keeps whatever value it
            // held before.
            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    /**
     * Logged-in header: nickname and credit shown, login prompt hidden, avatar from UserUtils.
     */
    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar containing "noavatar_default" uses the local drawable directly; a null avatar
        // goes to displayCircleImage, with the same drawable passed as the fallback.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(com.synero.module.personpage.R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), com.synero.module.personpage.R.drawable.personal_signup);
        }
    }

    /**
     * Logged-out header; the credit label keeps its old text while hidden, until the next
     * successful getUserData replaces it.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(com.synero.module.personpage.R.drawable.personal_signup);

    }
}
