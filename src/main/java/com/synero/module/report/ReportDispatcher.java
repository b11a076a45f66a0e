/*
 * A single-instance dispatcher. It checks the act, reads the detail JSON and builds the report
 * fragment with the listener attached. It then registers the fragment with LoadFragmentUtil under
 * a fresh tag and starts the hosting activity with that tag in its extras.
 */
package com.synero.module.report;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.report.fragment.ReportMainFragment;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Routes for the report module (host "report"). act=index&detail=&lt;URL-encoded JSON with appid,
 * object_name and object_entity_id&gt; opens the report screen for that entity; the listener gets
 * the screen's answer when it closes. A detail that cannot be read opens nothing.
 */
public enum ReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Missing params or any other act end the call with nothing opened.
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            // Without a caller's context, the application context is used.
            context = PalauApplication.getContext();
        }
        try {
            // A missing detail makes the JSON constructor throw, which the catch below swallows;
            // missing keys become empty strings through optString.
            JSONObject detail = new JSONObject(params.get("detail"));
            ReportMainFragment fragment = ReportMainFragment.newInstance(detail.optString("appid"),
                    detail.optString("object_name"), detail.optString("object_entity_id"));
            fragment.setCallback(listener);
            // A new tag each time, so an earlier report screen keeps its own fragment.
            String tag = TAG + System.currentTimeMillis();
            LoadFragmentUtil.getInstance().addFragmentByTag(tag, fragment);
            Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
            // The activity receives the tag under which the fragment was registered.
            intent.putExtra("fragmentTAG", tag);
            // The context may be the application context (callers such as the comment list give
            // none).
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
