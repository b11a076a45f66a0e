package com.synero.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.WebNormalActivity;

import java.util.HashMap;

/**
 * Host "web": opens the page at url in WebNormalActivity. The url comes as it stands for a plain
 * http(s) route, or from native://web/?act=index&amp;url=... (decoded by Dispatcher).
 */
public enum WebDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, WebNormalActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
