/*
 * Profile page variant with a wallet strip: besides avatar and nickname it shows credit, card
 * count and balance, each tappable, above a set of rows that pass route strings to Dispatcher.
 * Views and handlers are bound once in onCreate. Each onResume refreshes from the server when
 * UserUtils reports a login, or otherwise resets the texts to signed-out defaults. Of the two
 * requests, the profile one stores user data in UserUtils, fills the wallet texts and redraws the
 * header, while the status one only records phone verification. Key presses go to a parent
 * activity when one exists.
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
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.text.DecimalFormat;

public class PersonPageWiseActivity extends BaseWiseActivity {


    private ImageView iv_back;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;

    /**
     * 我的消费
     */
    private TextView tv_icon_1;//积分
    private TextView tv_icon_2;//卡券
    private TextView tv_icon_3;//余额
    //我的账单
    private TextView tv_icon_4;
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
        setContentView(R.layout.person_activity_wise);
        findViewByTitle();
        findViewAndLinsten();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog from a previous visit; refreshing on every resume keeps the page in
        // step with login changes made on other screens.
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code that comes back with result 10 resets the texts; super is still called
        // afterwards.
        if (resultCode == 10) {//退出登录回调
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the other profile page, the back arrow keeps the visibility set in the layout even
     * when the activity is embedded.
     */
    private void findViewByTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
    }

    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        //点击头像  去用户信息设置
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nickname doubles as the sign-in prompt: resetView writes 登录/注册 into it, and
                // a tap opens login only while signed out and does nothing once signed in.
                if (!UserUtils.INSTANCE.isLogin()) {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }
            }
        });
        /*积分*/
        tv_icon_1 = (TextView) findViewById(R.id.tv_icon_1);
        //点击积分  积分详情处理
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet and row handlers open their route only when the inherited isLogin()
                // check passes.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });
        /*卡券*/
        tv_icon_2 = (TextView) findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=privilege", getContext());
                }
            }
        });
        /*充值*/
        tv_icon_3 = (TextView) findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recharge", getContext());
                }
            }
        });
        /*我的账单*/
        tv_icon_4 = (TextView) findViewById(R.id.tv_icon_4);
        tv_icon_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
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
                    // The address is built at tap time from the configured city id, and a query
                    // string made by Util.appendParams from a fresh MyParams is appended after
                    // '?', so a changed city is used on the next tap.
                    String url = "http://news.portal.example/asking/web/home/mysubjects/" + AppCenter.INSTANCE.appConfig().getCityId();
                    MyParams myParams = new MyParams();
                    url = url + "?" + Util.appendParams(myParams);
                    Dispatcher.dispatch(url, getContext());
                }
            }
        });

        //我的消息
        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });

        //我的活动
        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());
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
                // Settings is the only row here dispatched without the isLogin() check, so it also
                // opens for signed-out users.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    /**
     * 获取信息
     */
    private void getUserInfo() {
        // Both requests are started together; only getUserData manages the loading dialog and the
        // header texts.
        this.getUserData();
        this.getUserState();
    }

    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(final UserData userdata) {
                // The profile is stored in UserUtils before setViewData runs, because setViewData
                // reads the nickname and avatar back from there.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userdata.getNick_name());
                userInfoBean.setAvatar(userdata.getAvatar());
                userInfoBean.setBirthday(userdata.getBirthday());
                userInfoBean.setGender(userdata.getGender());
                userInfoBean.setVocation_id(userdata.getVocation_id() + "");
                userInfoBean.setRealname(userdata.getReal_name());
                userInfoBean.setIdcard(userdata.getIdcard());
                userInfoBean.setInvite_code(userdata.getInvite_code());
                userInfoBean.setFrom_invite_code(userdata.getFrom_invite_code());
                userInfoBean.setHas_group(userdata.has_group);
                userInfoBean.setGroups(userdata.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                // Credit and card count are shown as received, with a space after the label, e.g.
                // a card count of 3 gives 卡券 3.
                tv_icon_1.setText("积分 " + userdata.getCredit());
                tv_icon_2.setText("卡券 " + userdata.getCard());
                try {
                    // The balance is treated as an amount in hundredths: it is turned into text,
                    // parsed as a double, divided by 100 and shown with two decimals, e.g. 1234
                    // gives 余额 12.34 and 5 gives 余额 0.05.
                    DecimalFormat df = new DecimalFormat("#0.00");
                    double balance = Double.parseDouble("" + userdata.getBalance());
                    balance = balance / 100;
                    tv_icon_3.setText("余额 " + df.format(balance));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_icon_3.setText("余额 0");
                }
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the dialog is closed and the server message is shown; the wallet
                // texts keep their previous values.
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
                // otherwise just "0" is written. A failed request changes nothing.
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
     * Sets only text and image and leaves visibility alone, because resetView on this page
     * rewrites texts instead of hiding views.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar containing the default marker shows the bundled drawable; any other value,
        // null included, goes to ImageUtil with that drawable as placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    /**
     * 私有方法， 清空原数据
     */
    private void resetView() {
        // Every header text goes back to its signed-out default and the placeholder avatar
        // returns; the nickname view now carries the sign-in label its tap handler relies on.
        tv_nick_name.setText("登录/注册");
        tv_icon_1.setText("积分 0");
        tv_icon_2.setText("卡券 0");
        tv_icon_3.setText("余额 0");
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key events including Back are handed to the parent activity; standalone,
        // normal handling applies.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
