/*
 * Shows the signed-in user's profile page: avatar, nickname and credit, plus a set of rows that
 * each pass a route string to Dispatcher when tapped, most of them only after the inherited
 * isLogin() check. onCreate binds the views and click handlers once. Every onResume then either
 * refreshes from the server, when UserUtils reports a login, or switches the header back to its
 * signed-out look. The refresh fires two separate requests: one stores profile data in UserUtils
 * and redraws the header, the other only records phone verification in UserUtils. Whether the
 * activity runs inside a parent activity decides both the back-arrow visibility and where key
 * presses go.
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

public class PersonPageSxwActivity extends BaseWiseActivity {

    /**
     * Header views; tv_login and the pair tv_nick_name/tv_credit are shown alternately, by
     * resetView for signed-out and setViewData for signed-in.
     */
    private ImageView iv_back;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_login;
    private TextView tv_credit;

    //信息评论
    private LinearLayout ll_home_xwpl;
    // 我的收藏
    private LinearLayout ll_home_zxsc;
    // 我的互动
    private LinearLayout ll_home_wbht;
    // 我的消息
    private LinearLayout ll_home_wdxx;
    // 我的活动
    private LinearLayout ll_home_wdhd;
    // 账户安全
    private LinearLayout ll_home_zhaq;
    // 系统设置
    private LinearLayout ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two binding methods, since both look up views in it.
        setContentView(R.layout.person_activity_sxw);
        findViewByTitle();
        findViewAndLinsten();
    }

    private void findViewByTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // getParent() is non-null when this activity is embedded in another activity that supplies
        // its own navigation, so the back arrow is shown only when the page stands alone.
        if (getParent() == null) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        //点击头像  去用户信息设置
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap handlers below open their route only if the inherited isLogin() returns
                // true; what happens on false is left to the base class.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login entry has no isLogin() gate because it is the way in for a signed-out
                // user; it is only visible while resetView has hidden the nickname and credit.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        //点击积分  积分详情处理
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });

        //信息评论
        ll_home_xwpl = (LinearLayout) findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });

        //我的收藏
        ll_home_zxsc = (LinearLayout) findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        //我的互动
        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        //我的消息
        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
                }
            }
        });

        //我的活动
        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
                }
            }
        });

        //账户安全
        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        //系统设置
        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading dialog left from an earlier visit is closed first, and getUserData opens a
        // new one if a refresh starts. Running this on every resume makes the header follow logins
        // or logouts made on other screens.
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not requestCode, so any screen launched from here that
        // returns 10 clears the header; super is still called afterwards.
        if (resultCode == 10) {//退出登录回调
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 私有方法， 清空原数据
     */
    private void resetView() {
        // Inverse of setViewData: hides nickname and credit, shows the login text and puts back
        // the bundled placeholder avatar.
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    //获取用户信息
    private void getUserInfo() {
        // The two requests are independent and may finish in either order; only getUserData drives
        // the loading dialog and the header.
        this.getUserData();
        this.getUserState();
    }

    private void getUserData() {
        showDialog();//显示loading框
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(final UserData userdata) {
                // The server fields are copied into a UserInfoBean and stored as JSON in
                // UserUtils. setViewData below reads the nickname and avatar back from UserUtils,
                // so this store must come first.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userdata.getNick_name());
                userInfoBean.setAvatar(userdata.getAvatar());
                userInfoBean.setBirthday(userdata.getBirthday());
                userInfoBean.setGender(userdata.getGender());
                // Appending an empty string turns the id into text, e.g. 7 becomes "7".
                userInfoBean.setVocation_id(userdata.getVocation_id() + "");
                userInfoBean.setRealname(userdata.getReal_name());
                userInfoBean.setIdcard(userdata.getIdcard());
                userInfoBean.setInvite_code(userdata.getInvite_code());
                userInfoBean.setFrom_invite_code(userdata.getFrom_invite_code());
                userInfoBean.setHas_group(userdata.has_group);
                userInfoBean.setGroups(userdata.groups);

                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                // Credit is only shown, not stored; a credit of 120 displays as 积分120 with no
                // space.
                tv_credit.setText("积分" + userdata.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the dialog is closed and the server message is shown, while the
                // header keeps whatever it showed before.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userstatus) {
                // Only a verified mobile (ischeck 1) stores the number along with flag "1";
                // otherwise just "0" is written and any stored number is left as it was. A failed
                // request changes nothing.
                if (userstatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userstatus.mobile.getName());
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

    /**
     * 设置信息
     */
    private void setViewData() {
        // Visibility switches to the signed-in layout before the texts are filled.
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);

        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing the default marker shows the bundled drawable and is not
        // loaded; a null avatar falls to the else branch and is passed to ImageUtil with the same
        // drawable as placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key events including Back go to the parent activity so it decides
        // navigation; standalone, the normal activity handling applies.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
