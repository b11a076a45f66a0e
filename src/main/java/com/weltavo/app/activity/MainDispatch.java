/*
 * Opens MainTabActivity when act is index, passing the tab to select from the channel parameter;
 * other acts and a missing act do nothing, and the back listener is never called.
 */
package com.weltavo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum MainDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private final static String TAG = "MainDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }
        if (act != null && act.equalsIgnoreCase("index")) {
            Intent intent = new Intent(context, MainTabActivity.class);
            // Defaults to 0 when channel is absent or not a whole number; parse errors are printed
            // and swallowed, so channel=abc selects 0.
            int select = 0;
            if(params.get("channel") != null){
                try{
                    select = Integer.parseInt(params.get("channel"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            intent.putExtra("select", select);
            // Any non-Activity context, including the application-context fallback, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

    }
}
