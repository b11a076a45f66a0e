/*
 * Builds a personal-center screen that shows either a signed-out header with a login entry or the
 * user's nickname, credit and avatar, above rows that each dispatch a route through Dispatcher.
 * onCreate inflates the layout and wires the click handlers. onResume picks a state each time the
 * screen returns, fetching profile and phone-binding status when UserUtils reports a login.
 * Profile data is cached in UserUtils before setViewData reads it back, so the two share state
 * through that singleton.
 */
package com.synero.module.personpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

/**
 * 描述:  个人中心-个人中心
 */
public class PersonPageJsjtActivity extends BaseWiseActivity {

    private ImageView iv_back,personal_main_pic;
    private TextView tv_nick_name, tv_login, tv_credit;
    /**
     * Seven entry rows; each listener set in findViewAndLinsten dispatches its route only when
     * isLogin() returns true.
     */
    private LinearLayout ll_home_xwpl, ll_home_zxsc, ll_home_wdxx, ll_home_wdhd, ll_home_zhaq, ll_home_xtsz, ll_home_wbht;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_jsjt);
        // findViewById only finds views after setContentView has inflated the layout, and
        // resetView and setViewData rely on these fields being set before the first onResume.
        findViewByTitle();
        findViewAndLinsten();
    }

    /**
     * getParent() is non-null when this activity is hosted inside another activity; the arrow is
     * then set to GONE, so it takes no layout space.
     */
    private void findViewByTitle() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        if (getParent() == null) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }

    }

    /**
     * The login text is the one listener here with no isLogin() check, since it is the entry point
     * shown by resetView while signed out.
     */
    private void findViewAndLinsten() {
        personal_main_pic = findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });

        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        tv_credit = findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
            }
        });

        ll_home_xwpl = findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
            }
        });
        ll_home_zxsc = findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
            }
        });
        ll_home_wbht = findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This route is the only one built by appending a path to
                // PersonPageHostConstant.WenBa_Host instead of using a fixed string.
                if (isLogin())
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
            }
        });
        ll_home_wdxx = findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=message", getContext());
            }
        });
        ll_home_wdhd = findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
            }
        });
        ll_home_zhaq = findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });
        ll_home_xtsz = findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
        // The state is re-chosen on every resume, so a login or logout made on another screen
        // shows up when this one comes back.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 switches to the signed-out look at once; onActivityResult runs before
        // onResume, which then re-checks UserUtils anyway.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    /**
     * Two independent requests, not chained: either callback may come first, and only getUserData
     * drives the dialog and the header.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {
        // Both callbacks close this dialog, so a failed request does not leave it on screen.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // setViewData reads nickname and avatar from UserUtils, not from userData, so
                // updateInfo must run before it.
                UserInfoBean user = new UserInfoBean();
                user.setNickName(userData.getNick_name());
                user.setAvatar(userData.getAvatar());
                user.setBirthday(userData.getBirthday());
                user.setGender(userData.getGender());
                user.setVocation_id(userData.getVocation_id() + "");
                user.setRealname(userData.getReal_name());
                user.setIdcard(userData.getIdcard());
                user.setInvite_code(userData.getInvite_code());
                user.setFrom_invite_code(userData.getFrom_invite_code());
                user.setHas_group(userData.has_group);
                user.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(user));
                // Credit comes straight from the response; a credit of 120 shows as 积分120.
                tv_credit.setText("积分" + userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // The header views are not touched on failure; they keep whatever state they had
                // before the request.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 获取绑定手机号
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only ischeck == 1 stores the number from mobile.getName() with flag "1"; any
                // other value, e.g. 0, stores "0" and makes no setPhoneNumber call.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());

        // An avatar containing noavatar_default shows the bundled drawable without loading
        // anything; a null avatar skips this test and goes to ImageUtil with personal_signup as
        // its last argument.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else
            ImageUtil.getInstance().displayCircleImage(getContext(),
                    personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
    }

    /**
     * When hosted in a parent activity, the parent handles every key, including back, and its
     * return value is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //有父Activity时交给父Activity处理
        if (getParent() != null)
            return getParent().onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }


}
