/*
 * Handles the homePage route. For act "index" it starts MainTabActivity with an int extra "select"
 * taken from the "channel" parameter, then reports "response" = "1" to the back listener. The tips
 * and test acts, and any other act, do nothing.
 */
package com.weltavo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.weltavo.app.activity.MainTabActivity;

import java.util.HashMap;

public enum MainDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;
    private static final String TAG = "MainDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener onBackListener) {

        // Requests with no parameters or no act key return without any action.
        if (params == null || !params.containsKey("act"))
            return;

        String act = params.get("act");

        // A null context falls back to the application context.
        if (context == null) {
            context = PalauApplication.getContext();
        }

        if (act != null && act.equalsIgnoreCase("index")) {

            Intent intent = new Intent(context, MainTabActivity.class);
            // A channel that is missing or not a number keeps index 0: "abc" throws, the trace is
            // printed, and 0 is sent.
            int indexData = 0;
            if (params.get("channel") != null) {
                try {
                    indexData = Integer.parseInt(params.get("channel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            intent.putExtra("select", indexData);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            // The callback is made right after startActivity, with "1" as the response and null as
            // its second argument.
            if (onBackListener != null) {
                HashMap<String, Object> backMap = new HashMap<>();
                backMap.put("response", "1");
                onBackListener.onBack(backMap, null);
            }
        } else if (act != null && act.equalsIgnoreCase("tips")) {

        } else if (act != null && act.equalsIgnoreCase("test")) {

        }
    }
}
