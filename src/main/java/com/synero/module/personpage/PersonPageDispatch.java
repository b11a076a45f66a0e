/*
 * Opens one of three person-page activities, chosen by the "act" parameter of a dispatch request.
 * The value is compared without regard to case against "saas", "wise" and "haimen", and each match
 * launches its activity as a new task. When the caller passes no context, the application context
 * is used instead. A null map, a missing "act" key or any other value starts nothing.
 */
package com.synero.module.personpage;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personpage.activity.PersonPageHMActivity;
import com.synero.module.personpage.activity.PersonPageSaasActivity;
import com.synero.module.personpage.activity.PersonPageWiseActivity;

import java.util.HashMap;

public enum PersonPageDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "PersonPageDispatch";

    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener onBackListener) {
        String act = null;
        // act stays null unless the map exists and holds the key, and a null act falls through
        // every branch below.
        if (params != null && params.containsKey("act")) {
            act = params.get("act");
        }
        Context tempContext = context;
        // The application context is used when no context is given, so the launches below can
        // still run without an activity.
        if (tempContext == null) {
            tempContext = PalauApplication.getContext();
        }

        if (act != null && act.equalsIgnoreCase("saas")) {
            Intent intent = new Intent(tempContext,PersonPageSaasActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tempContext.startActivity(intent);
        }else if(act != null && act.equalsIgnoreCase("wise")){
            Intent intent = new Intent(tempContext,PersonPageWiseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tempContext.startActivity(intent);
        }else if(act != null && act.equalsIgnoreCase("haimen")){
            // A NEW_TASK flag is set here too, so this branch also works from the
            // application-context fallback.
            Intent intent = new Intent(tempContext,PersonPageHMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tempContext.startActivity(intent);
        }
    }
}
