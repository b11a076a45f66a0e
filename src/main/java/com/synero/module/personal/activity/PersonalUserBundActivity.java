/*
 * Manages the phone number and the third-party accounts linked to the user. onCreate gives each
 * platform row a click handler through setRow and hides the rows whose person.json flag is off or
 * could not be read. onResume shows the masked phone number and reloads the passport list every
 * time the screen comes back. A row click looks the platform up in passports: a match leads to an
 * unbind confirmation, no match starts platform authorisation whose uid is then bound. Both paths
 * end in postPassport, which reloads the list so the labels follow the server.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.PassportBean;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.utils.PhoneMaskUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

/**
 * Linked accounts (account safety): the phone number (tap to change it in
 * {@link PersonalMobileBundActivity}) and the third-party accounts enabled in person.json
 * (WeChat 6, QQ 7, Weibo 1). A bound one is unbound after a confirmation; an unbound one is
 * authorised through the share SDK and then bound (passports "type" 1 = bind, 0 = unbind).
 */
public class PersonalUserBundActivity extends BaseWiseActivity {

    /**
     * Compared as strings with getPassport_type in find, so the server must send the type as this
     * exact text.
     */
    private static final String TYPE_WX = "6";
    private static final String TYPE_QQ = "7";
    private static final String TYPE_SINA = "1";

    private TextView tv_bund_mobile, tv_bund_wx, tv_bund_qq, tv_bund_sina;
    /**
     * Starts empty, so clicks before the first load treat every platform as not bound; each load
     * replaces the whole list.
     */
    private ArrayList<PassportBean> passports = new ArrayList<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_user_bund_activity);
        setTitleView("账号绑定");
        tv_bund_mobile = (TextView) findViewById(R.id.tv_bund_mobile);
        tv_bund_wx = (TextView) findViewById(R.id.tv_bund_wx);
        tv_bund_qq = (TextView) findViewById(R.id.tv_bund_qq);
        tv_bund_sina = (TextView) findViewById(R.id.tv_bund_sina);

        findViewById(R.id.rl_bund_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PersonalMobileBundActivity.class);
                intent.putExtra(PersonalMobileBundActivity.TYPE_FLAG, PersonalMobileBundActivity.UPDATE_TYPE);
                startActivity(intent);
            }
        });
        // Handlers are attached before visibility is decided; a row hidden below simply cannot be
        // tapped.
        setRow(R.id.rl_bund_wx, TYPE_WX, SHARE_MEDIA.WEIXIN);
        setRow(R.id.rl_bund_qq, TYPE_QQ, SHARE_MEDIA.QQ);
        setRow(R.id.rl_bund_sina, TYPE_SINA, SHARE_MEDIA.SINA);

        // rows of platforms that person.json does not enable stay hidden
        boolean wx = false, qq = false, sina = false;
        // Any exception while reading or parsing, including a null config, leaves all three flags
        // false and hides every platform row.
        try {
            PersonConfig config = JSONUtils.fromJson(FileUtils.readAssetFile("person.json"), PersonConfig.class);
            wx = config.isOtherLogin_wx();
            qq = config.isOtherLogin_qq();
            sina = config.isOtherLogin_sina();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl_bund_wx).setVisibility(wx ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_bund_qq).setVisibility(qq ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_bund_sina).setVisibility(sina ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the number may have been changed on the phone screen
        tv_bund_mobile.setText(PhoneMaskUtil.mask(UserUtils.INSTANCE.getPhoneNumber()));
        // Runs on every resume, including the first one after onCreate, so bindings changed
        // elsewhere show up on return.
        getPassports();
    }

    private void setRow(int rowId, final String passportType, final SHARE_MEDIA media) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time rather than when the row was set up, so the choice
                // follows the latest loaded list.
                final PassportBean bound = find(passportType);
                if (bound != null) {
                    DialogHelper.showAlert(getActivity(), "确定解除绑定吗？", new DialogHelper.DialogHelperImp() {
                        @Override
                        public void confirm() {
                            // Unbinding sends back the third_openid stored on the bound entry.
                            postPassport("0", bound.getThird_openid(), passportType);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    authorize(media, passportType);
                }
            }
        });
    }

    private PassportBean find(String passportType) {
        for (PassportBean bean : passports) {
            // Calling equals on the constant means an entry with a null type never matches; with
            // duplicate types the first entry wins.
            if (passportType.equals(bean.getPassport_type())) {
                return bean;
            }
        }
        return null;
    }

    private void showPassports() {
        // Only the labels are set here; what a click does is decided again through find when the
        // row is tapped.
        tv_bund_wx.setText(find(TYPE_WX) != null ? "已绑定" : "未绑定");
        tv_bund_qq.setText(find(TYPE_QQ) != null ? "已绑定" : "未绑定");
        tv_bund_sina.setText(find(TYPE_SINA) != null ? "已绑定" : "未绑定");
    }

    private void getPassports() {
        service.getPassports(TAG, new CallBack<ArrayList<PassportBean>>() {
            @Override
            public void onSuccess(ArrayList<PassportBean> result) {
                passports = result;
                showPassports();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // On failure the previous list and labels stay as they were.
                showToast(error.msg);
            }
        });
    }

    private void authorize(SHARE_MEDIA media, final String passportType) {
        UMShareAPI.get(this).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                // The platform's uid becomes the third openid that a later unbind sends back from
                // the stored entry.
                postPassport("1", data.get("uid"), passportType);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("授权取消");
            }
        });
    }

    private void postPassport(final String type, String thirdOpenid, String passportType) {
        showDialog();
        service.postPassports(TAG, type, thirdOpenid, passportType, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("1".equals(type) ? "绑定成功" : "解绑成功");
                // Reloads the list after both bind and unbind so the labels and the next click's
                // choice match the server.
                getPassports();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
