/*
 * Builds a WebFragment for the route's url and title and registers it with LoadFragmentUtil under
 * a unique tag. It then starts BaseFragmentLoadActivity with that tag in the "fragmentTAG" extra.
 * The tag is the only link between the two, so the fragment is registered before the activity
 * starts.
 */
package com.synero.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * Host "web": opens the page at url in a WebFragment with its title bar (the route's title, else
 * the page's), back and share button, hosted by BaseFragmentLoadActivity. The url comes as it
 * stands for a plain http(s) route, or from native://web/?act=index&amp;url=... (decoded by
 * Dispatcher).
 */
public enum WebDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            // With no url, the route is dropped without any message.
            return;
        }
        if (context == null) {
            // Falls back to the application context when none is given.
            context = PalauApplication.getContext();
        }
        // A new tag each time, so an earlier page keeps its own fragment.
        String tag = "web" + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(tag, WebFragment.newInstance(url, params.get("title"), true, true, true));
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", tag);
        if (!(context instanceof Activity)) {
            // A context that is not an activity, such as the application fallback, needs a new
            // task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
