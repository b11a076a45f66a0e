/*
 * Turns a dispatch into a fragment, stores it in LoadFragmentUtil under a tag, and starts
 * BaseFragmentLoadActivity with that tag in the fragmentTAG extra so the activity can find it. The
 * fragment must be stored before the activity starts, and the extra must carry the same tag it was
 * stored under.
 */
package com.synero.module.citycenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.synero.module.citycenter.fragment.CCAreasFragment;
import com.synero.module.citycenter.fragment.CCDistrictFragment;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * Routes of the city services: act=areas opens the areas list, act=district&amp;pid=ID the
 * districts under an area, each in a BaseFragmentLoadActivity with the title the list sends and a
 * back button. Other acts start nothing.
 */
public enum CityCenterDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "CityCenterDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        if (map == null || map.get("act") == null) {
            return;
        }
        String act = map.get("act");
        Fragment fragment;
        if (act.equalsIgnoreCase("areas")) {
            fragment = CCAreasFragment.newInstance(true, true);
        } else if (act.equalsIgnoreCase("district")) {
            // pid is passed as found, which is null when the link has none.
            fragment = CCDistrictFragment.newInstance(true, true, map.get("pid"));
        } else {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // A fresh tag per open, so a page still on the back stack keeps its own fragment.
        String tag = TAG + act + System.currentTimeMillis();
        LoadFragmentUtil.getInstance().addFragmentByTag(tag, fragment);
        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
        intent.putExtra("fragmentTAG", tag);
        // FLAG_ACTIVITY_NEW_TASK is required when context is the application context, which cannot
        // start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
