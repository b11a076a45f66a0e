/*
 * Receives push-route dispatches and starts push registration through UPushInitUtil only for
 * act=init; every other act, and a null parameter map, is ignored.
 */
package com.synero.module;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.upush.UPushInitUtil;

import java.util.HashMap;

/**
 * Routes for the push module (host "push"). act=init registers UMeng push and the vendor
 * channels (UPushInitUtil.init); PalauApplication sends it once the user has agreed to the
 * privacy policy. act=preInit, sent at every start before that, has nothing to do here: the push
 * SDK needs no step before UMConfigure.preInit, which the application runs itself.
 */
public enum PushDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && "init".equalsIgnoreCase(params.get("act"))) {
            // A null context is replaced by the application context, so registration can run from
            // a dispatch that came with no screen.
            UPushInitUtil.init(context == null ? PalauApplication.getContext() : context);
        }
    }
}
