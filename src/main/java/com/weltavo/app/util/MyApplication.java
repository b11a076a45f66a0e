/*
 * Application class that installs MultiDex, registers the dispatch routes before the parent's
 * onCreate, then stores itself as the static instance and sets two module constants.
 */
package com.weltavo.app.util;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.synero.module.framework.PalauApplication;
import com.synero.module.library.app.Constant;
import com.synero.module.personal.constant.PersonalConstant;

public class MyApplication extends PalauApplication {
    /**
     * mApp is null until onCreate runs, so getInstance() and getContext() return null before that.
     */
    private static MyApplication mApp;

    public static synchronized MyApplication getInstance() {
        return mApp;
    }

    public static Context getContext() {
        return mApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes in the secondary dex files
        // can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The routes are registered before super.onCreate() and before any field here is set.
        registerDispatch();
        super.onCreate();
        mContext = this;
        mApp = this;
        //首页样式
        Constant.Style_Information_Flow = 2;
        PersonalConstant.isNeedAvatarReview = true;
    }

    /**
     * 注册跳转
     */
    private void registerDispatch() {
        DispatchUtil.registerDispatch();
    }
}
