/*
 * Turns a parsed route, given as a map of query keys, into an Activity start. act selects the
 * target and is compared case-insensitively, so "INDEX" also opens the list. A null map, a missing
 * act or an unknown act starts nothing. The enum's single INSTANCE is the listener object.
 */
package com.synero.module.mastershow;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.mastershow.activity.MasterShowLiveActivity;
import com.synero.module.mastershow.fragment.MasterMainListFragment;

import java.util.HashMap;

/**
 * Routes of the host "mastershow": act=index opens the room list, act=detail&amp;id= (optional
 * direction "1" landscape / "2" portrait) opens that live room.
 */
public enum MasterShowDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "MasterShowDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        if (map == null || !map.containsKey("act")) {
            return;
        }
        String act = map.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent;
        if ("index".equalsIgnoreCase(act)) {
            // The timestamp makes each tag unique, so opening the list twice registers two
            // fragments rather than colliding on one key; the tag reaches BaseFragmentLoadActivity
            // through the "fragmentTAG" extra.
            String tag = TAG + act + System.currentTimeMillis();
            LoadFragmentUtil.getInstance().addFragmentByTag(tag, MasterMainListFragment.newInstance(true));
            intent = new Intent(context, BaseFragmentLoadActivity.class);
            intent.putExtra("fragmentTAG", tag);
        } else if ("detail".equalsIgnoreCase(act)) {
            intent = new Intent(context, MasterShowLiveActivity.class);
            // id and direction are copied as they are; either one is null when absent from the
            // route.
            intent.putExtra("roomId", map.get("id"));
            intent.putExtra("status", 1);
            intent.putExtra("direction", map.get("direction"));
        } else {
            return;
        }
        // The context may be the application's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
