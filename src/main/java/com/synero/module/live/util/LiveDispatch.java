/*
 * Routes dispatcher calls for the live module by their "act" parameter. Only "detail" currently
 * does anything: it builds an intent for LiveDetailActivity from the id, wqid and spotid
 * parameters and starts it. When no context is passed in, the application context is used.
 */
package com.synero.module.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.live.activity.LiveDetailActivity;

import java.util.HashMap;

/**
 * INSTANCE is the only listener object, and the enum keeps no state between calls.
 */
public enum LiveDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "LiveDispatch";


    @Override
    public void onDispatch(HashMap<String, String> paramsMap, Context context, Dispatcher.OnBackListener listener) {
        // Without a map or an "act" key there is nothing to route, so the call returns before it
        // resolves a context.
        if (paramsMap == null || !paramsMap.containsKey("act"))
            return;

        String act = paramsMap.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }

        if ((act != null && act.equalsIgnoreCase("index")) || (act != null && act.equalsIgnoreCase("wddb"))) {

        } else if (act != null && act.equalsIgnoreCase("detail")) {
            //广电动态新闻内容页
            Intent intent = new Intent(context, LiveDetailActivity.class);
            try {
                // A key that is absent from the map is stored as a null extra under that name.
                intent.putExtra("id", paramsMap.get("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                intent.putExtra("wqid", paramsMap.get("wqid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                intent.putExtra("spotid", paramsMap.get("spotid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starting an activity from a non-Activity context, such as the application context
            // used when none was passed, needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("video")) {
        } else if (act != null && act.equalsIgnoreCase("audio")) {
        }
    }


}
