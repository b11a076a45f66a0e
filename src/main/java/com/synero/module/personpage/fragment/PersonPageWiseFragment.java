package com.synero.module.personpage.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PersonPageWiseFragment extends BaseFragment {
    private ImageView iv_back;
    /**
     * The four tv_icon views are both tap targets and counter labels; getUserData and resetView
     * overwrite their text.
     */
    private TextView tv_nick_name, tv_icon_1, tv_icon_2, tv_icon_3, tv_icon_4;
    private LinearLayout ll_home_tjhy, ll_home_xwpl, ll_home_zxsc;

    private ImageView personal_main_pic;
    private ImageView iv_qrcode;
    private ImageView iv_message_red;

    private LinearLayout ll_home_wdhd, ll_home_yjfk, ll_home_zhaq, ll_home_xtsz, ll_home_wdxx;
    private LinearLayout ll_home_wdsb;
    private LinearLayout ll_home_wdshuobar;
    private LinearLayout ll_home_wdms;
    private LinearLayout ll_home_wdwb;
    private LinearLayout ll_home_wdgj;


    /**
     * Always attaches an empty Bundle, so an instance built here has non-null arguments with no
     * keys.
     */
    public static PersonPageWiseFragment newInstance() {
        PersonPageWiseFragment fragment = new PersonPageWiseFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the two binding methods run, because both look up every
        // view through getContentView().
        setContentView(R.layout.person_activity_wise);
        findViewByTitle();
        findViewAndLinsten();
    }

    /**
     * Binds the title bar: the back icon calls viewBack(), and the QR icon dispatches the qrcode
     * route with no login check.
     */
    private void findViewByTitle() {
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        iv_qrcode = (ImageView) getContentView().findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });
    }

    /**
     * Binds the header and the entry rows. Most listeners dispatch only when isLogin() returns
     * true; ll_home_xtsz and ll_home_wdms dispatch without that check. tv_nick_name works the
     * other way round: it opens the login route only when UserUtils reports no login, so tapping
     * the name while signed in does nothing.
     */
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
                if (!UserUtils.INSTANCE.isLogin())
                    Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
            }
        });
        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=privilege", getContext());
            }
        });
        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=recharge", getContext());
            }
        });
        tv_icon_4 = (TextView) getContentView().findViewById(R.id.tv_icon_4);
        tv_icon_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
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

        ll_home_wdwb = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdwb);
        ll_home_wdwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    MyParams params = new MyParams();

                    // Appending the current time in milliseconds gives each tap its own tag, so a
                    // second tap registers a new WebFragment under a new key instead of reusing
                    // the first one.
                    String fragmentTAG = TAG + System.currentTimeMillis();
                    // The address ends with the configured city id as a path segment, followed by
                    // whatever query string Util.appendParams builds from an empty MyParams.
                    String url = "http://news.city-portal.example/asking/web/home/mysubjects/" + AppCenter.INSTANCE.appConfig().getCityId() + "?" + Util.appendParams(params);
                    // The WebFragment is registered under the tag before the activity starts,
                    // because BaseFragmentLoadActivity receives only the tag, through the
                    // fragmentTAG extra.
                    LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, WebFragment.newInstance(url));
                    Intent mIntent = new Intent(getActivity(), BaseFragmentLoadActivity.class);
                    mIntent.putExtra("fragmentTAG", fragmentTAG);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PersonPageWiseFragment.this.startActivity(mIntent);
                }
            }
        });


        ll_home_wdsb = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdsb);
        ll_home_wdsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://61000/?act=person", getContext());
            }
        });
        ll_home_tjhy = (LinearLayout) getContentView().findViewById(R.id.ll_home_tjhy);
        ll_home_tjhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
            }
        });

        // iv_message_red has no listener; only the hasnewmessage callback in onResume and
        // resetView change its visibility.
        iv_message_red = (ImageView) getContentView().findViewById(R.id.iv_message_red);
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
                    Dispatcher.dispatch("native://41100/?act=my", getContext());
            }
        });
        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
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
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        //我的说吧
        ll_home_wdshuobar = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdshuobar);
        ll_home_wdshuobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://61000/?act=myshuobar", getContext());
            }
        });
        ll_home_wdgj = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdgj);
        ll_home_wdgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://42600?act=my", getContext());
            }
        });
        ll_home_wdms = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdms);
        ll_home_wdms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("http://list.partner-site.example/list.php", getContext());
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any dialog still open from an earlier load before getUserData may open a new one.
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            // The callback reads response.has_new_message from the returned map and drives the red
            // badge; a null map or a missing response leaves the badge unchanged.
            Dispatcher.dispatch("native://user/?act=hasnewmessage",
                    getContext(), new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> map,
                                           Context context) {
                            if (map != null && map.get("response") != null) {
                                try {
                                    // The cast only succeeds when the value is a boxed Double. A
                                    // missing key fails on unboxing and any other number type
                                    // fails the cast; both are caught and the badge keeps its
                                    // state. For example, 3.0 shows the badge and 0.0 hides it.
                                    double get_status = (double) ((Map<String, Object>) map.get("response")).get("has_new_message");
                                    if (get_status > 0) {
                                        iv_message_red.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_message_red.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        } else {
            // When logged out, no request is made and the header shows the fixed login/register
            // defaults.
            resetView();
        }
        //网介用户日志
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        // The same 21400 code recorded here is also sent as the page id in onPause; get_dispatch()
        // returns this value when the visit log is built.
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        //网介用户日志
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

        // Builds a NativeStatVisitLogBean from values stored under TAG: the in time from onResume,
        // the out time just recorded, the stay time, the referring and current dispatch, the code
        // 21400 and the title 个人中心. Each value becomes a string through + "", so a null object is
        // sent as the text null. The bean's JSON is URL-encoded so it can travel as the detail
        // query parameter.
        Dispatcher.dispatch(
                "native://nativestat/?act=visitlog&"
                        + "detail="
                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                        unique_id + "",
                        "21400",
                        NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)
                                + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)
                                + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)
                                + "",
                        NativeStatVisitLogRefControl.INSTANCE
                                .get_ref_dispatch() + "", "",
                        NativeStatVisitLogRefControl.INSTANCE.get_dispatch()
                                + "", "0", "个人中心", "", "", "", "", "")))
        );

        // Runs only after the log has been dispatched, so the current dispatch is read before it
        // is cleared.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Starts both requests one after the other. Only the profile request opens and closes the
     * loading dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    /**
     * The dialog opened here is closed in both callbacks, so each outcome ends the loading state.
     */
    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Copies the response field by field into a UserInfoBean, turning vocation_id into
                // a string with + "". It then saves the bean as JSON through UserUtils.
                // setViewData reads the nickname and avatar back from UserUtils, so updateInfo
                // must run before it.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(data.getNick_name());
                userInfoBean.setAvatar(data.getAvatar());
                userInfoBean.setBirthday(data.getBirthday());
                userInfoBean.setGender(data.getGender());
                userInfoBean.setVocation_id(data.getVocation_id() + "");
                userInfoBean.setRealname(data.getReal_name());
                userInfoBean.setIdcard(data.getIdcard());
                userInfoBean.setInvite_code(data.getInvite_code());
                userInfoBean.setFrom_invite_code(data.getFrom_invite_code());
                userInfoBean.setHas_group(data.has_group);
                userInfoBean.setGroups(data.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));

                // Credit and card values are shown exactly as returned, with a fixed label in
                // front.
                tv_icon_1.setText("积分 " + data.getCredit());
                tv_icon_2.setText("卡券 " + data.getCard());
                try {
                    // The balance is divided by 100 and formatted to two decimals. For example,
                    // 12345 becomes 123.45 and 5 becomes 0.05. A null balance turns into the text
                    // null, which makes parseDouble throw, so the catch shows 0 instead.
                    tv_icon_3.setText("余额 " + new DecimalFormat("#0.00").format(Double.parseDouble(data.getBalance() + "") / 100));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_icon_3.setText("余额 " + 0);
                }
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // On failure the header keeps whatever it showed before, and the error text is
                // shown as a toast.
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    /**
     * Fetches the mobile-binding status and stores it in UserUtils only; nothing on screen changes
     * from it, and a failure is ignored.
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus data) {
                // Only an ischeck of exactly 1 stores the phone number and the check flag 1. Any
                // other value stores 0 and leaves the stored phone number as it was.
                if (data.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(data.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg msg) {
            }
        });
    }

    /**
     * Fills the nickname and avatar from UserUtils rather than from the response, so the header
     * matches what updateInfo stored.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar address containing noavatar_default shows the local personal_signup drawable
        // without loading. A null avatar skips this branch and goes to displayCircleImage, with
        // the same drawable as its placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic,
                    UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    /**
     * Restores the logged-out header: the login/register prompt, zero counters, the default avatar
     * and a hidden message badge, so nothing from a previous session stays on screen.
     */
    private void resetView() {
        tv_nick_name.setText("登录/注册");
        tv_icon_1.setText("积分 0");
        tv_icon_2.setText("卡券 0");
        tv_icon_3.setText("余额 0");
        personal_main_pic.setImageResource(R.drawable.personal_signup);
        iv_message_red.setVisibility(View.INVISIBLE);
    }
}
