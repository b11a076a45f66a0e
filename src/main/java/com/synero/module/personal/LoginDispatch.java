/*
 * Handles the login module's routes. The "act" parameter, compared without regard to case, selects
 * one branch that either opens a screen or performs a logout. Screens receive the listener through
 * an id from Dispatcher.registerCallBack, stored as the callBackId extra. The two logout branches
 * answer the listener at once with a "response" entry. Branches that start a screen swap a missing
 * context for the top activity first, and an unknown action does nothing.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.delete.PersonalDeleteFinishActivity;
import com.synero.module.personal.delete.PersonalDeleteVerifyCodeActivity;
import com.synero.module.personal.delete.PersonalShenFenYanZhengActivity;
import com.synero.module.personal.delete.PersonalTiShiActivity;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;

/**
 * An enum with the single constant INSTANCE, so exactly one stateless handler exists per process.
 */
public enum LoginDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "LoginDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Without params or an "act" key the call returns silently, and the listener is never
        // answered.
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String action = params.get("act");
        // Matching ignores case, so "INDEX" or "Index" also lands here.
        if (action != null && action.equalsIgnoreCase("index")) {
            // When already signed in, the login screen is skipped and the listener gets response
            // "-1" straight away. When signed out, no reply is sent here; any reply comes later
            // through the registered callback id.
            if (UserUtils.INSTANCE.isLogin()) {
                if (listener != null) {
                    HashMap<String, Object> mapBack = new HashMap<>();
                    mapBack.put("response", "-1");
                    listener.onBack(mapBack, null);
                }
                return;
            }

            if (context == null) {
                context = ActivityUtils.getTopActivity();
            }
            // No flag is added, so the login screen starts in the task of the given or top
            // activity.
            Intent intent = new Intent(context, LoginActivity.class);
            if (listener != null) {
                // Registers the listener with Dispatcher and hands its id to the screen, so the
                // listener itself never has to travel inside the intent.
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callBackId);
            }
            context.startActivity(intent);
        } else if(action != null && action.equalsIgnoreCase("apilogout")){
            getApiLogout(context);
            if (listener != null) {
                HashMap<String, Object> mapBack = new HashMap<>();
                mapBack.put("response", "1");
                listener.onBack(mapBack, null);
            }
        } else if (action != null && action.equalsIgnoreCase("logout")) {
            // The server request is issued before the local user info is cleared, and then the
            // listener gets "1".
            getApiLogout(context);
            logout(context);
            if (listener != null) {
                HashMap<String, Object> mapBack = new HashMap<>();
                mapBack.put("response", "1");
                listener.onBack(mapBack, null);
            }
        } else if (action != null && action.equalsIgnoreCase("deleteaccount")) {

            // Each of the four deletion routes below follows one pattern: the top activity
            // replaces a missing context, a callback id is added when a listener is given, and
            // NEW_TASK is set before starting.
            if (context == null) {
                context = ActivityUtils.getTopActivity();
            }
                Intent intent = new Intent(context, PersonalTiShiActivity.class);
                if (listener != null) {
                    String callBackId = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", callBackId);
                }
                // setFlags leaves NEW_TASK as the intent's only flag, which allows the start from
                // a context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("deleteaccountyanzheng")) {

            if (context == null) {
                context = ActivityUtils.getTopActivity();
            }
                Intent intent = new Intent(context, PersonalShenFenYanZhengActivity.class);
                if (listener != null) {
                    String callBackId = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", callBackId);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("deleteaccountverifycode")) {

            if (context == null) {
                context = ActivityUtils.getTopActivity();
            }
                Intent intent = new Intent(context, PersonalDeleteVerifyCodeActivity.class);
                if (listener != null) {
                    String callBackId = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", callBackId);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("deleteaccountfinish")) {
            if (context == null) {
                context = ActivityUtils.getTopActivity();
            }
                Intent intent = new Intent(context, PersonalDeleteFinishActivity.class);
                if (listener != null) {
                    String callBackId = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", callBackId);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        }
    }

    private void getApiLogout(Context context) {
        // The request is sent only when the configured city id equals the literal "620100"; for
        // any other city the call does nothing.
        if ("620100".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            // The context's text is the call's tag, as a screen tags its own calls; a route
            // dispatched without a context tags it "null".
            HttpPersonalService.logoutUser(String.valueOf(context));
        }
    }

    private void logout(Context context) {
        // 清除用户个人信息
        UserUtils.INSTANCE.clearInfo();
    }

}
