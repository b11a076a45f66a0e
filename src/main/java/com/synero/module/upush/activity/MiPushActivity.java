/*
 * Handles a tap on a push notification delivered through a vendor channel and opens the link
 * carried in the message. onMessage takes the message body and posts it to a Handler.
 * handleMessage pulls extra.link from the body with getExtraLink and dispatches it. If no
 * MainTabActivity is in the task stack, it first opens the home page and dispatches the link only
 * once that returns a response of "1". The activity finishes after every message.
 */
package com.synero.module.upush.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.ActivityTaskManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知点击回调事件【小米】
 */
public class MiPushActivity extends UmengNotifyClickActivity {
    private static String TAG = MiPushActivity.class.getName();

    private Context mContext;

    /**
     * The Handler is created with the activity, so handleMessage runs on the thread that built the
     * activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final String dispatch = getExtraLink((String) msg.obj);
            if (!TextUtils.isEmpty(dispatch)) {
                // The check matches part of an activity name, so the home page is opened only when
                // no MainTabActivity is in the task stack.
                if (!ActivityTaskManager.getInstance()
                        .containsPartName("MainTabActivity")) {
                    Dispatcher.dispatch("native://homePage/?act=index", mContext, new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> result, Context context) {
                            // The link opens only when the home-page dispatch reports a response
                            // equal to "1"; any other value, or no response key, drops it.
                            if (result.containsKey("response")) {
                                String response = "" + result.get("response");
                                if (TextUtils.equals("1", response)) {
                                    Dispatcher.dispatch(dispatch, mContext);
                                }
                            }
                        }
                    });
                } else {
                    Dispatcher.dispatch(dispatch, mContext);
                }
            }
            // finish runs even when no link was found, so this activity never stays on screen.
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler dispatches with mContext, so messages are only handled correctly once
        // onCreate has set it.
        mContext = this;
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String body = intent.getStringExtra("body");
            LogUtils.i(TAG, "AgooConstants.MESSAGE_BODY" + " = " + body);
            Message msg = Message.obtain();
            msg.obj = body;
            // Posting the body to the handler moves dispatching out of onMessage and onto the
            // handler's thread.
            handler.sendMessage(msg);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    public String getExtraLink(String message) {
        String link = "";
        try {
            Log.d("CCPUSH", "getExtraLink: " + message);
            JSONObject object = new JSONObject(message);
            JSONObject extra = object.optJSONObject("extra");
            return extra != null && extra.keys() != null ? extra.getString("link") : link;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

}
