/*
 * Builds the settings screen. It measures the app's cache directory for display, links to the
 * text-size and help screens, and puts cache clearing and logout behind confirmation dialogs.
 * Logout goes through the dispatcher's login route. Only when that route answers "1" does the
 * screen clear local login state, send a status broadcast, notify the optional caller listener and
 * close. The cache label is re-measured from disk after every clear rather than set to zero.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.setting.SettingQuestionActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * Settings (user/setting): text size, help, clearing the cache and logging out. After a logout the
 * route's listener gets {response: "1"}.
 */
public class PersonalMoreActivity extends BaseWiseActivity {

    private TextView tv_more_cache;
    /**
     * Looked up by the "callBackId" extra. It can be null, and it is only used after a successful
     * logout.
     */
    private Dispatcher.OnBackListener mCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_more_activity);
        setTitleView("设置");
        mCallBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        tv_more_cache = (TextView) findViewById(R.id.tv_more_cache);
        // The size is read once here, and it only refreshes after a clear done from this screen.
        tv_more_cache.setText(formatSize(FileUtils.getLength(getCacheDir())));

        findViewById(R.id.rl_more_text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PersonalSettingTextSizeActivity.class));
            }
        });
        findViewById(R.id.rl_more_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingQuestionActivity.class));
            }
        });
        findViewById(R.id.rl_more_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlert(getActivity(), "确定清除缓存吗？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // Deletes the directory's contents, not the directory itself, and then
                        // measures again, so the label shows what is really left, e.g. "0.00M"
                        // when everything was removed.
                        FileUtils.deleteAllInDir(getCacheDir());
                        tv_more_cache.setText(formatSize(FileUtils.getLength(getCacheDir())));
                        showToast("缓存已清除");
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        View btnLogout = findViewById(R.id.btn_more_logout);
        // Visibility is decided once, when the screen is created, so a login change while it is
        // open neither shows nor hides the button.
        btnLogout.setVisibility(UserUtils.INSTANCE.isLogin() ? View.VISIBLE : View.GONE);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlert(getActivity(), "确定退出登录吗？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        logout();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });
    }

    private void logout() {
        Dispatcher.dispatch("native://login/?act=apilogout", PalauApplication.getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                // result.get(...) + "" turns a missing key into the string "null", so only an
                // explicit "1" counts. Any other answer leaves the user logged in and the screen
                // open, with no message.
                if (TextUtils.equals("1", result.get("response") + "")) {
                    // Local state is reset before the broadcast, so receivers of the status change
                    // already find the user logged out.
                    Constant.loginType = -1;
                    UserUtils.INSTANCE.clearInfo();
                    sendBroadcast(new Intent(UserUtils.INSTANCE.USER_LOGIN_STATUS_CHANGED));
                    if (mCallBack != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("response", "1");
                        mCallBack.onBack(map, PersonalMoreActivity.this);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Converts bytes to megabytes with two decimals, e.g. 5,242,880 bytes gives "5.00M" and
     * 1,572,864 gives "1.50M". Locale.CHINA keeps "." as the decimal point whatever the device
     * locale.
     */
    private static String formatSize(long bytes) {
        return String.format(Locale.CHINA, "%.2fM", bytes / 1024f / 1024f);
    }
}
