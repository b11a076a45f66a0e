/*
 * Shows a personal page whose header switches between a signed-in state, with nickname and credit
 * visible, and a signed-out state, with a separate login text visible. It refreshes on every
 * resume and sends taps on the avatar, credit and list rows to Dispatcher URIs. onResume either
 * calls getUserInfo, whose two independent requests cache the profile JSON and phone-check flag in
 * UserUtils, or calls resetView. setViewData and resetView flip the visibility of the same three
 * views, so only one state shows at a time.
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

public class PersonPageHeBiActivity extends BaseWiseActivity {
    private ImageView iv_back;
    private ImageView personal_main_pic;
    /**
     * tv_nick_name and tv_credit are visible only while signed in and tv_login only while signed
     * out. setViewData and resetView are the only places that switch them.
     */
    private TextView tv_nick_name, tv_credit, tv_login;

    /**
     * These rows carry no data; each only opens a Dispatcher URI when clicked.
     */
    private LinearLayout ll_home_xwpl, ll_home_zxsc, ll_home_wbht, ll_home_wdxx, ll_home_wdhd, ll_home_zhaq, ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two find methods look up views in it.
        setContentView(R.layout.person_activity_hebi);
        findViewByTitle();
        findViewAndLinsten();
    }

    private void findViewByTitle() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // getParent() is non-null when this activity is embedded in another one. The back arrow is
        // then hidden, and onKeyDown sends keys to that parent.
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
                // isLogin() comes from the base class; the target opens only when it returns true,
                // as for every row below.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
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
                // Login opens without a check, because this view is only visible while signed out.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        tv_credit = findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });

        ll_home_xwpl = findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });
        ll_home_zxsc = findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        ll_home_wbht = findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The URI is built by appending a path to the host prefix in
                    // PersonPageHostConstant.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        ll_home_wdxx = findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        ll_home_wdhd = findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
                }
            }
        });
        ll_home_zhaq = findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog still open from an earlier getUserData call before a new
        // request may open one.
        dismissDialog();
        // Runs on every resume, so coming back from login reloads the data, and a signed-out user
        // sees the login state.
        boolean isLogin = UserUtils.INSTANCE.isLogin();
        if (isLogin) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any launched activity that returns result code 10 switches the header to the signed-out
        // state. The onResume that follows checks login again.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resetView() {
        // The nickname and credit views are hidden rather than cleared, so their old text stays
        // until setViewData overwrites the nickname.
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    private void getUserInfo() {
        // Neither request waits for the other. Only getUserData shows a dialog and touches the
        // views.
        getUserData();
        getUserState();
    }

    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG,
                new CallBack<UserData>() {
                    @Override
                    public void onSuccess(UserData result) {
                        // The response is copied into a UserInfoBean, with vocation_id turned into
                        // a string by concatenation. The bean is then stored as JSON through
                        // UserUtils.updateInfo.
                        UserInfoBean bean = new UserInfoBean();

                        bean.setNickName(result.getNick_name());
                        bean.setAvatar(result.getAvatar());
                        bean.setBirthday(result.getBirthday());
                        bean.setGender(result.getGender());
                        bean.setVocation_id(result.getVocation_id() + "");
                        bean.setRealname(result.getReal_name());
                        bean.setIdcard(result.getIdcard());
                        bean.setInvite_code(result.getInvite_code());
                        bean.setFrom_invite_code(result.getFrom_invite_code());
                        bean.setHas_group(result.has_group);
                        bean.setGroups(result.groups);

                        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(bean));

                        // Credit is appended right after the label with no space, exactly as the
                        // server sends it.
                        tv_credit.setText("积分" + result.getCredit());

                        // setViewData reads the nickname and avatar from UserUtils, and runs only
                        // after updateInfo has stored the bean.
                        setViewData();
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        // On failure the header keeps whichever state it had, and only the
                        // server's message is shown.
                        dismissDialog();
                        showToast(error.msg);
                    }
                });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG,
                new CallBack<UserStatus>() {
                    @Override
                    public void onSuccess(UserStatus result) {
                        // Only ischeck == 1 stores the phone number; any other value sets the flag
                        // to "0" and leaves the stored number as it was.
                        if (result.mobile.ischeck == 1) {
                            UserUtils.INSTANCE.setPhoneNumber(result.mobile.getName());
                            UserUtils.INSTANCE.setMobileCheck("1");
                        } else {
                            UserUtils.INSTANCE.setMobileCheck("0");
                        }
                    }

                    // A failed status request changes nothing, and the flags stored earlier stay
                    // in place.
                    @Override
                    public void onFailure(ErrorMsg error) {

                    }
                });
    }

    private void setViewData() {
        // The signed-in state is shown only after a successful profile load, so a failed load
        // leaves the login view up.
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());

        String avatar = UserUtils.INSTANCE.getAvatar();
        // A null avatar skips this check and goes to ImageUtil. personal_signup serves both as the
        // local image for the default-avatar marker and as the default resource for loading.
        if (avatar != null && avatar.contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Embedded in a parent, every key event is handled only by the parent, including back.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
