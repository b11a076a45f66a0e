/*
 * Personal-center screen in the Anj style. onCreate binds a title bar and the menu. Every onResume
 * either requests the profile and mobile status for a logged-in user or switches the header to its
 * logged-out look. A single header area toggles between two states: resetView shows the login
 * prompt and default picture, and setViewData shows the nickname and credit. setViewData runs only
 * after the profile request succeeds and has saved the data to UserUtils.INSTANCE. Menu taps route
 * through Dispatcher URIs, and key events go to a parent activity when there is one.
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
 * @描述 个人中心安吉风格
 *
 */
public class PersonPageAnjActivity extends BaseWiseActivity {

    /**
     * Menu rows; findViewAndLinsten binds each one to a Dispatcher URI, and all of them check
     * isLogin() first.
     */
    private LinearLayout ll_home_zxsc, ll_home_wbht, ll_home_xwpl, ll_home_wdxx, ll_home_wdhd, ll_home_zhaq, ll_home_xtsz;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    /**
     * After either header method runs, exactly one of tv_login and tv_credit is visible: resetView
     * shows only tv_login, setViewData shows only tv_credit.
     */
    private TextView tv_login, tv_credit;
    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_anj);
        findViewByTitle();
        findViewAndLinsten();
    }

    /**
     * 顶部
     */
    private void findViewByTitle() {
        // The back arrow is shown only when there is no parent activity. When embedded, the arrow
        // is hidden and onKeyDown forwards key events to the container instead.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        if (null == getParent()) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header and menu views and attaches click handlers that dispatch URIs with this
     * screen's context.
     */
    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        // The nickname's listener has an empty body, so tapping the nickname does nothing.
        tv_nick_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        tv_credit = (TextView) findViewById(R.id.tv_credit);// 积分
        tv_credit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });

        ll_home_xwpl = (LinearLayout) findViewById(R.id.ll_home_xwpl);// 新闻评论
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });

        ll_home_zxsc = (LinearLayout) findViewById(R.id.ll_home_zxsc);// 资讯收藏
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);// 我的帮帮
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);// 我的相亲
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
                }
            }
        });

        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);// 我的活动
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });

        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);// 账号安全
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);// 系统设置
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here system settings also require login, whereas the ALZ screen opens them
                // without the check.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }

    /**
     * Closes any dialog left open, then refreshes: a logged-in user gets both requests, and
     * otherwise the header is reset. For a logged-in user, the header keeps whatever state it had
     * until getUserData succeeds, because only that callback calls setViewData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    /**
     * A result code of 10 from any launched activity resets the header to its logged-out look, and
     * the request code is not checked. Other codes leave the header alone, and the base class is
     * still called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the login prompt with the sign-up picture and hides the nickname and credit; it
     * changes no stored data.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    /**
     * Starts the profile and mobile-status requests one after the other without waiting between
     * them.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }


    /**
     * Saves the profile to UserUtils.INSTANCE before setViewData reads it back. The credit text is
     * prefixed, so a credit of 120 shows "积分120", and setViewData then makes it visible. A failure
     * dismisses the dialog and toasts the message but does not call resetView.
     */
    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData user) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(user.getNick_name());
                userInfoBean.setAvatar(user.getAvatar());
                userInfoBean.setBirthday(user.getBirthday());
                userInfoBean.setGender(user.getGender());
                userInfoBean.setVocation_id(user.getVocation_id() + "");
                userInfoBean.setRealname(user.getReal_name());
                userInfoBean.setIdcard(user.getIdcard());
                userInfoBean.setInvite_code(user.getInvite_code());
                userInfoBean.setFrom_invite_code(user.getFrom_invite_code());
                userInfoBean.setHas_group(user.has_group);
                userInfoBean.setGroups(user.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                tv_credit.setText("积分" + user.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    /**
     * Same verification rule as the ALZ screen: ischeck 1 stores the number and the flag "1", and
     * anything else stores "0". A failure is ignored, leaving the earlier flag and number in
     * place.
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus states) {
                if (states.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(states.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
            }
        });
    }

    /**
     * Switches the header to the logged-in look and fills it from UserUtils.INSTANCE. The
     * "noavatar_default" branch and the displayCircleImage fallback both use the sign-up picture,
     * so a user without an avatar sees the same image as someone logged out.
     */
    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        if (UserUtils.INSTANCE.getAvatar()!=null&&UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    /**
     * Forwards key presses to the parent activity when embedded, matching the back arrow that
     * findViewByTitle hides in that case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != this.getParent()) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
