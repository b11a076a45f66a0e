/*
 * Short-lived screen with no layout of its own: onCreate does all the work and calls finish before
 * it returns.
 */
package com.synero.module.upush.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.ActivityTaskManager;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Opened by a tap on a notification that MyPushIntentService built. It reports the click to
 * UMeng, opens the message's link ("dispatch") and closes. When the main tab screen is not open
 * yet, the home page opens first and the link follows once it answers response "1", as
 * MiPushActivity does for vendor-channel clicks.
 */
public class UMPushDetailActivity extends Activity {
    private static final String TAG = UMPushDetailActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = this;
        final String dispatch = getIntent().getStringExtra("dispatch");
        try {
            // Rebuilds the message from its JSON extra; a missing or malformed extra is only
            // logged, and the link still opens.
            UTrack.getInstance(this).trackMsgClick(new UMessage(new JSONObject(getIntent().getStringExtra("UMessage"))));
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        if (!TextUtils.isEmpty(dispatch)) {
            if (!ActivityTaskManager.getInstance().containsPartName("MainTabActivity")) {
                Dispatcher.dispatch("native://homePage/?act=index", context, new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context backContext) {
                        // "" + turns a missing response into the text "null", so only the exact
                        // text "1" opens the link.
                        if (TextUtils.equals("1", "" + result.get("response"))) {
                            // Uses this screen's context, which has already finished by the time
                            // the home page answers.
                            Dispatcher.dispatch(dispatch, context);
                        }
                    }
                });
            } else {
                Dispatcher.dispatch(dispatch, context);
            }
        }
        // Always finishes, even when there is no link.
        finish();
    }
}
