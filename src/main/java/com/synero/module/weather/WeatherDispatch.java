/*
 * Handles weather routes. onDispatch never uses the back listener, so callers get no reply.
 */
package com.synero.module.weather;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Routes of the weather module: act=index opens the weather screen. Other acts start nothing.
 */
public enum WeatherDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        // A null map is ignored, and act matches "index" in any letter case.
        if (map != null && "index".equalsIgnoreCase(map.get("act"))) {
            if (context == null) {
                // Falls back to the application context when the caller passes none.
                context = PalauApplication.getContext();
            }
            Intent intent = new Intent(context, WeatherActivity.class);
            // The context may be the application context, which needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
