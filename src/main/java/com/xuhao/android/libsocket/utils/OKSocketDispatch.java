/*
 * Initializes the OkSocket library when dispatched with an act of init, matched without regard to
 * case; other acts and a missing act do nothing.
 */
package com.xuhao.android.libsocket.utils;

import android.app.Application;
import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.xuhao.android.libsocket.sdk.OkSocket;

import java.util.HashMap;

public enum OKSocketDispatch implements Dispatcher.OnDispatchListener{
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }
      if (act != null && act.equalsIgnoreCase("init")) {
            // Uses the application context rather than the passed one, and the cast requires
            // PalauApplication.getContext() to return an Application instance.
            OkSocket.initialize((Application) PalauApplication.getContext(),true);
        }
    }
}
