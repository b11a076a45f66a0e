/*
 * Builds a personal-center screen that toggles between a signed-out header with a login entry and
 * a signed-in header showing nickname, credit and avatar, with rows below that route elsewhere
 * through Dispatcher. onCreate inflates person_activity_saas and binds every listener. onResume
 * decides the header on each return: with a login in UserUtils it starts a profile request and a
 * phone-status request. The profile callback writes to UserUtils and setViewData reads nickname
 * and avatar back from there. Embedded in a parent activity, the back arrow is hidden and keys go
 * to the parent.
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
public class PersonPageSaasActivity extends BaseWiseActivity {

    private ImageView iv_back,personal_main_pic;
    private TextView tv_nick_name, tv_login, tv_credit;
    /**
     * Seven rows; all of them except ll_home_xtsz are guarded by isLogin() in findViewAndLinsten.
     */
    private LinearLayout ll_home_xwpl, ll_home_zxsc, ll_home_wdxx, ll_home_wdhd, ll_home_zhaq, ll_home_xtsz, ll_home_wbht;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_saas);
        // The lookups must follow setContentView; onResume, which always comes after onCreate,
        // uses the fields filled here.
        findViewByTitle();
        findViewAndLinsten();
    }

    private void findViewByTitle() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        // A non-null getParent() means this activity is embedded in another one, so the arrow is
        // made GONE.
        if (getParent() == null) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }

    }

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
                // The only unguarded entry besides settings; it is visible only in the signed-out
                // state set by resetView.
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
                if (isLogin())
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
            }
        });
        ll_home_wdxx = findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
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
                // No isLogin() check on this row, so settings open while signed out too.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog still open before a new fetch may show one again.
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 resets the header immediately; other codes wait for onResume, which runs after
        // this and re-reads the login state.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reverse of setViewData's visibility changes, plus the local default avatar.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    /**
     * Both requests start together; getUserState neither shows a dialog nor updates any view.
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
            public void onSuccess(UserData userData) {
                // The bean's JSON goes to UserUtils first because setViewData reads the cache, not
                // userData.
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
                // For example, a credit of 35 displays as 积分35.
                tv_credit.setText("积分" + userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Only a toast on failure; the header stays as it was.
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
                // ischeck 1 saves the number and "1"; any other value saves just "0".
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            // Errors are dropped silently, and the mobile flag is not written.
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

        // A null avatar fails the first test and goes to ImageUtil; one containing
        // noavatar_default uses personal_signup directly.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else
            ImageUtil.getInstance().displayCircleImage(getContext(),
                    personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
    }

    /**
     * Key events are forwarded to a hosting parent activity and its result is returned; otherwise
     * the default handling applies.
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
