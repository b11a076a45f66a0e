/*
 * Handles launch dispatches by their act parameter: index opens MainTabActivity and then calls the
 * back listener, intro opens SettingHelpActivity, and any other value, or a missing act, does
 * nothing. As an enum with one constant, it is a single shared instance.
 */
package com.weltavo.app.activity;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum LaunchDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private final static String TAG = "LaunchDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        int flags = 0;
        // A null context is replaced by the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity; with a given context the flags stay 0 and
        // addFlags changes nothing.
        if (context == null) {
            context = PalauApplication.getContext();
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        if (act != null && act.equalsIgnoreCase("index")) {
            context.startActivity(new Intent(context, MainTabActivity.class).addFlags(flags));
            // Called only after the start, with a null config map; the intro branch never calls
            // it.
            if(backListener != null){
                backListener.onBack(null, context);
            }
        } else if (act != null && act.equalsIgnoreCase("intro")) {
            context.startActivity(new Intent(context, SettingHelpActivity.class).addFlags(flags));
        }

    }
}
