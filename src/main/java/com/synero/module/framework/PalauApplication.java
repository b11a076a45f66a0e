/*
 * Application entry point that sets up screen-size adaptation, tracks foreground and background
 * transitions, and initializes third-party SDKs in two stages gated by the stored privacy result.
 * onCreate always runs preInit. privacyChecked then runs only when the result is non-zero, and its
 * full SDK setup only when the result is 2. onTrimMemory at TRIM_MEMORY_UI_HIDDEN marks the app as
 * backgrounded, sends a stat event and renews uuid. The next activity start then reports a warm
 * start and may award a daily login credit.
 */
package com.synero.module.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.utils.TbsLogClient;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.Interface.LoginListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DebuggerUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.PrivacyUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

public class PalauApplication extends MultiDexApplication implements CameraXConfig.Provider {
    /**
     * Set in onCreate; the static getters return null before then.
     */
    private static PalauApplication mPalauApplication;

    public LoginListener mLoginListener;
    /**
     * Set by leaveApp, cleared by back2App and read only when an activity starts.
     */
    private boolean isRunInBackground = false;

    /**
     * Set to "2" inside back2App's delayed task; nothing in this class sets it back to "1".
     */
    public static String start_up = "1"; //是否為app冷啟動 1:是 2:否(app從背景回到前景)
    /**
     * Empty until getUUID fills it. It is regenerated on each move to the background, so each
     * foreground session reports its own id.
     */
    public static String uuid = "";//前後台隨機變數

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context must be set first, because preInit and privacyChecked read it through
        // getContext rather than through their parameters.
        mContext = this;
        mPalauApplication = this;
        getmPalauApplication().initBackgroundCallBack();
        getmPalauApplication().initBackgroundCallBack();
        DebuggerUtils.isDebuggable(PalauApplication.getContext());

        AutoSize.initCompatMultiProcess(this);
        AutoSizeConfig.getInstance()
                .setCustomFragment(true)
                .setOnAdaptListener(new onAdaptListener() {
                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                });
        preInit(this);
        // A result of 0 stops here with only preInit done; 2 runs the full SDK setup, and any
        // other non-zero value takes the declined path.
        if (PrivacyUtil.privacyResult(this) == 0) {
            return;
        }
        privacyChecked(PrivacyUtil.privacyResult(this) == 2);
    }

    public static void preInit(Context context) {
        //友盟SDK預先初始化
        Dispatcher.dispatchSync("native://push?act=preInit", getContext(), null);
        Log.d("CCPUSH", "preInit: FRAMEWORK");
        String appKey = Util.getMetaValue(PalauApplication.getContext(), "UMENG_APPKEY");
        UMConfigure.preInit(PalauApplication.getContext(), appKey, "cici");
    }

    public static Context getContext() {
        return mContext;
    }

    public static PalauApplication getmPalauApplication() {
        return mPalauApplication;
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Any font scale other than 1 calls getResources, which resets the configuration before
        // the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Replacing the configuration with defaults sets fontScale back to 1, so a system font
        // scale of 1.3 is replaced by 1.0 on every call.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Any exception is caught and printed, so a failing SDK call skips the steps after it without
     * crashing startup.
     */
    public static void privacyChecked(boolean privacyChecked) {
        try {
            // X5, cache and image cache setup run whether or not consent was given.
            initX5SDK();
            CacheManager.init(mContext);
            FileUtil.initImageCache(mContext);

            String appKey = Util.getMetaValue(PalauApplication.getContext(), "UMENG_APPKEY");
            String messageSecret = Util.getMetaValue(PalauApplication.getContext(), "UMENG_MESSAGE_SECRET");

            if (privacyChecked) {

                // A uuid is only created when none exists yet; an existing one is kept.
                if (TextUtils.isEmpty(uuid)) {
                    getUUID();
                }

                // Stores 2, the value this class checks before it sends stats or credits.
                PreferenceUtil.putInt(getContext(), "APP_Privacy_Policy_Show_Result", 2);
                Dispatcher.dispatch("native://nativestat/?act=init");
                //友盟 - 初始化
                UMConfigure.init(
                        PalauApplication.getContext(),
                        appKey,
                        "cici",
                        UMConfigure.DEVICE_TYPE_PHONE,
                        messageSecret
                );
                //打開SDK加密功能
                UMConfigure.setEncryptEnabled(true);
                //開啟log辨別
                UMConfigure.setLogEnabled(true);

                //集成友盟第三方登錄模塊
                //初始化ShareApi
                UMShareAPI.get(PalauApplication.getContext());
                //微信
                PlatformConfig.setWeixin(AppCenter.INSTANCE.appConfig().getWXAppId(), AppCenter.INSTANCE.appConfig().getWXAppSecret());
                //微博
                PlatformConfig.setSinaWeibo(AppCenter.INSTANCE.appConfig().getSinaAppKey(), AppCenter.INSTANCE.appConfig().getSinaAppSecret(), AppCenter.INSTANCE.appConfig().getSinaRedirectUrl());
                //QQ
                PlatformConfig.setQQZone(AppCenter.INSTANCE.appConfig().getQQAppId(), AppCenter.INSTANCE.appConfig().getQQAppKey());

                // All three share platforms use the same authority: the package name followed by
                // .fileprovider.
                PlatformConfig.setWXFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                PlatformConfig.setQQFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                PlatformConfig.setSinaFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI wxApi = WXAPIFactory.createWXAPI(PalauApplication.getContext(), AppCenter.INSTANCE.appConfig().getWXAppId(), true);
                wxApi.registerApp(AppCenter.INSTANCE.appConfig().getWXAppId());

                //地圖
                try {
                    // The map SDK and socket setup run only in the process whose name equals the
                    // package name. A failure here is caught locally, so push setup below still
                    // runs.
                    String processName = ProcessUtils.getCurrentProcessName();
                    if (!TextUtils.isEmpty(processName) && AppUtils.getAppPackageName().equals(processName)) {
                        SDKInitializer.initialize(PalauApplication.getContext());
                        Dispatcher.dispatch("native://oksocket?act=init");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //推送訊息
                Dispatcher.dispatch("native://push/?act=init", PalauApplication.getContext());

            } else {
                // The declined path clears the stored user info and records 1.
                UserUtils.INSTANCE.clearInfo();
                PreferenceUtil.putInt(getContext(), "APP_Privacy_Policy_Show_Result", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the TBS settings before initX5Environment. The callback bodies are empty, so the
     * init results are not acted on.
     */
    private static void initX5SDK() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            com.tencent.smtt.sdk.QbSdk.initTbsSettings(map);

            // 設置 TBS 日誌打爲非即時模式
            TbsLogClient.setWriteLogJIT(false);

            QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {

                }

                @Override
                public void onCoreInitFinished() {

                }
            };
            QbSdk.initX5Environment(getContext(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用前后台状态
     */
    private void initBackgroundCallBack() {
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity arg0) {

            }

            @Override
            public void onActivityStarted(Activity arg0) {
                try {
                    synchronized (arg0) {
                        // Only the first activity start after leaveApp counts as a return, because
                        // back2App clears the flag first.
                        if (isRunInBackground) {
                            back2App(arg0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {

            }

            @Override
            public void onActivityResumed(Activity arg0) {

            }

            @Override
            public void onActivityPaused(Activity arg0) {

            }

            @Override
            public void onActivityDestroyed(Activity arg0) {

            }

            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {

            }
        });
    }

    /**
     * 回到app
     */
    protected void back2App(final Activity activity) {
        // Cleared before the consent check, so the flag resets even without consent.
        isRunInBackground = false;
        try {
            if (PrivacyUtil.privacyResult(this) == 2) {
                String processName = ProcessUtils.getCurrentProcessName();
                try {
                    if (!TextUtils.isEmpty(processName) && AppUtils.getAppPackageName().equals(processName)) {
                        // Delays the startup stat by 100 ms. start_up is set inside the task, so
                        // this report always carries detail=2.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                start_up = "2";
                                Dispatcher.dispatch("native://nativestat/?act=startup&detail=" + start_up + "&uuid=" + uuid, activity);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("backToApp", "回到前台");
                // Credits are only requested for a logged-in user.
                if (UserUtils.INSTANCE.isLogin()) {
                    addCredit(activity); //API：加積分
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开app
     */
    protected void leaveApp() {
        //本地检测 app 是否退到后台
        isRunInBackground = true;
        LogUtils.d("MyApplication", "进入后台");
        // Reports logout with the current start_up and uuid, then replaces uuid so the next
        // session sends a fresh id.
        if (PrivacyUtil.privacyResult(this) == 2) {
            Dispatcher.dispatch("native://nativestat/?act=logout&detail=" + start_up + "&uuid=" + uuid, this);
            getUUID();
        }
    }

    private void addCredit(final Activity mActivity) {
        if (PrivacyUtil.privacyResult(this) == 2) {
            String url = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid();
            Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> params, Context context) {
                    try {
                        // Casts response.score to Double. A missing or differently typed value
                        // throws, the catch below swallows it, and no popup is shown.
                        Double score = (Double) ((Map) params.get("response")).get("score");
                        String note = (String) ((Map) params.get("response")).get("note");
                        // The fraction is truncated, e.g. 5.9 shows as 5; a score of 0 shows no
                        // popup.
                        Integer intScore = score.intValue();
                        if (intScore != 0) {
                            CreditEventUtils.INSTANCE.showPop(mActivity, 0L, note, String.valueOf(intScore));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static void getUUID() {
        uuid = UUID.randomUUID().toString().trim();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means the app's UI is no longer visible, which is treated as the
        // move to the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            try {
                this.leaveApp();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
