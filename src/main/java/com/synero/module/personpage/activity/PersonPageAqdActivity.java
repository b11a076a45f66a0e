/*
 * Shows a personal page that, on each resume, either loads the signed-in user's profile and status
 * or resets to a logged-out header, and sends taps on the avatar, nickname, counters and list rows
 * to Dispatcher URIs. onCreate binds every view and listener once. onResume then calls
 * getUserInfo, which starts two independent requests. getUserData caches the profile as JSON in
 * UserUtils and fills the counters and header, and getUserState stores the phone-check flag.
 * setViewData and resetView write the same header views, so whichever runs last decides what is
 * shown.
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

import java.text.DecimalFormat;

public class PersonPageAqdActivity extends BaseWiseActivity {
    private ImageView iv_back;
    private ImageView personal_main_pic;
    /**
     * tv_icon_1 to tv_icon_3 show the credit, card and balance values written by getUserData and
     * zeroed by resetView; tv_icon_4 never gets text here and only opens the bill page.
     */
    private TextView tv_nick_name, tv_icon_1, tv_icon_2, tv_icon_3, tv_icon_4;

    /**
     * These rows carry no data; each only opens a Dispatcher URI when clicked.
     */
    private LinearLayout ll_home_xwpl,
            ll_home_zxsc,
            ll_home_wbht,
            ll_home_wdxx,
            ll_home_wdhd,
            ll_home_yjfk,
            ll_home_pypt,
            ll_home_zhaq,
            ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two find methods run, because both look up views in
        // it.
        setContentView(R.layout.person_activity_aqd);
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
        // getParent() is non-null when this activity is embedded in another one; the back arrow is
        // then hidden, and onKeyDown passes keys to that parent.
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
                // isLogin() comes from the base class; the profile page opens only when it returns
                // true.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks UserUtils directly and opens login only when signed out, so a tap on the
                // nickname of a signed-in user does nothing.
                boolean isLogin = UserUtils.INSTANCE.isLogin();
                if (!isLogin) {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }
            }
        });

        tv_icon_1 = findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });

        tv_icon_2 = findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view and tv_icon_3 only show a fixed toast and open nothing, whatever value
                // their text shows.
                showToast("卡券功能优化升级中，敬请期待！");
            }
        });


        tv_icon_3 = findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("余额功能优化升级中，敬请期待！");
            }
        });

        tv_icon_4 = findViewById(R.id.tv_icon_4);
        tv_icon_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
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
                    // The title for the target page travels inside the URI's query string.
                    Dispatcher.dispatch("native://news/?act=collect&title=资讯收藏", getContext());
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
                    Dispatcher.dispatch("native://baoliao/?act=my", getContext());
                }
            }
        });
        ll_home_wdhd = findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());
                }
            }
        });
        ll_home_yjfk = findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_pypt = findViewById(R.id.ll_home_pypt);
        ll_home_pypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only row that dispatches without a login check.
                Dispatcher.dispatch("http://www.piyao.org.cn/xxjbrk.htm", getContext());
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
        // This runs on every resume, so coming back from login or from a profile page reloads the
        // data, and a signed-out user sees zeroed counters.
        boolean isLogin = UserUtils.INSTANCE.isLogin();
        if (isLogin) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any launched activity that returns result code 10 resets the header. The onResume that
        // follows checks login again and may fetch the data anew.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getUserInfo() {
        // Neither request waits for the other. Only getUserData shows a dialog, and only its
        // result touches the views.
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // Both callbacks dismiss this dialog, on success after the views are filled.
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

                        // Credit and card are shown exactly as the server sends them.
                        tv_icon_1.setText("积分 " + result.getCredit());
                        tv_icon_2.setText("卡券 " + result.getCard());
                        try {
                            // Balance is divided by 100 and shown with two decimals: 12345 becomes
                            // 123.45 and 5 becomes 0.05. If the value can't be parsed as a number,
                            // the catch shows 0 instead.
                            tv_icon_3.setText("余额 " + new DecimalFormat("#0.00").format((Double.parseDouble(result.getBalance() + "") / 100)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_icon_3.setText("余额 0");
                        }
                        // setViewData reads the nickname and avatar from UserUtils rather than
                        // from result, and runs only after updateInfo has stored the bean.
                        setViewData();
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        dismissDialog();
                        // On failure the counters keep whatever they showed before, and only the
                        // server's message is shown.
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

    private void resetView() {
        // Puts the header back to its logged-out text and zero counts. The bill link and list rows
        // are left as they are.
        tv_nick_name.setText("登录/注册");
        tv_icon_1.setText("积分 " + 0);
        tv_icon_2.setText("卡券 " + 0);
        tv_icon_3.setText("余额 " + 0);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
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
