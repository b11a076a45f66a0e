/*
 * Routes dispatcher requests for the activity module using the "act" value in the parsed parameter
 * map. "index" opens the activity list, which is either handed back to the caller as a fragment
 * when "fragment" is "1" or shown full-screen through BaseFragmentLoadActivity. "my" opens
 * ActivityMyActivity, and any other or missing value does nothing.
 */
package com.synero.module.saasactivity;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.saasactivity.activity.ActivityMyActivity;
import com.synero.module.saasactivity.fragment.ActivityMainFragment;

import java.util.HashMap;

/**
 * A single-constant enum gives one shared, stateless listener instance.
 */
public enum ActivityDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ActivityDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        if (map != null && map.containsKey("act")) {
            String act = map.get("act");
            // Without a caller context the application context is used. That context is not an
            // Activity, which is why both startActivity paths add FLAG_ACTIVITY_NEW_TASK.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            // "act" is compared case-insensitively, so "INDEX" and "Index" also match.
            if (act != null && act.equalsIgnoreCase("index")) {
                boolean asFragment = false;
                // Only the exact string "1" selects fragment mode; "true", "01" or a missing key
                // fall through to the full-screen path.
                if ("1".equals(map.get("fragment"))) {
                    asFragment = true;
                }

                if (asFragment) {
                    // With no listener the fragment is never built. The caller receives a map
                    // holding a fragment without a back button under "response", and null as the
                    // second argument.
                    if (listener != null) {
                        HashMap<String, Object> response = new HashMap<>();
                        ActivityMainFragment fragment = ActivityMainFragment.newInstance(false);
                        if (fragment != null) {
                            response.put("response", fragment);
                        }
                        listener.onBack(response, null);
                    }
                } else {
                    // The tag is "ActivityDispatch" + act + current milliseconds, so it starts
                    // with "ActivityDispatchindex" and each launch normally stores its fragment
                    // under a distinct key.
                    String tag = TAG + act + System.currentTimeMillis();
                    // The fragment, with a back button and no QR button, is stored under the tag
                    // before the activity starts; the tag then travels in the "fragmentTAG" extra.
                    LoadFragmentUtil.getInstance().addFragmentByTag(tag, ActivityMainFragment.newInstance(true, false));
                    final Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", tag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (act != null && act.equalsIgnoreCase("my")) {
                final Intent intent = new Intent(context, ActivityMyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
