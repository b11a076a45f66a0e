/*
 * Reads the act parameter of each dispatch and turns it into calls on StatisticsUtil.INSTANCE;
 * unknown acts are ignored and the back listener is never called. The startup and logout branches
 * store start_up and uuid in the static fields of AppStartUpAttribute before startUp reads them,
 * and the resend after reglog depends on what was stored last, so the store-then-send order must
 * stay.
 */
package com.app.statistics.util;

import android.app.Activity;
import android.content.Context;

import com.app.statistics.bean.AppStartUpAttribute;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of host "nativestat": hands the app's statistics to StatisticsUtil.
 * init (after consent) and reglog (after a registration) set the SDK up with the Stat host of the
 * settings, the client id and key and the signed-in user; reglog then sends the session's start-up
 * record again, now with the user's ids. startup (detail 1 cold start, 2 back from the
 * background, uuid the session) sends the start-up record; logout (the app goes to the
 * background) sends it again with the leave time and ends the session's start time. visitlog and
 * eventlog send the JSON record in detail (NativeStatVisitLogBean, NativeStatEventLogBean).
 */
public enum NativeStatDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // A missing act matches no branch, since equalsIgnoreCase with a null argument is false,
        // so the dispatch does nothing.
        String act = params.get("act");
        if ("init".equalsIgnoreCase(act) || "reglog".equalsIgnoreCase(act)) {
            // A signed-out user sends an empty openid and phone number; the position is the
            // current Constant.lat and Constant.lng as text.
            boolean login = UserUtils.INSTANCE.isLogin();
            StatisticsUtil.INSTANCE.init(AppCenter.INSTANCE.appConfig().getCityId(), login ? UserUtils.INSTANCE.getOpenid() : "",
                    "1", "" + Constant.lat, "" + Constant.lng,
                    ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Stat").toString(),
                    AppCenter.INSTANCE.appConfig().getClientSecretKey(), login ? UserUtils.INSTANCE.getPhoneNumber() : "");
            // Only reglog resends the start-up record, reusing the start_up and uuid stored by the
            // last startup or logout.
            if ("reglog".equalsIgnoreCase(act)) {
                startUp(null);
            }
        } else if ("startup".equalsIgnoreCase(act)) {
            AppStartUpAttribute.start_up = params.get("detail");
            AppStartUpAttribute.uuid = params.containsKey("uuid") ? params.get("uuid") : PalauApplication.uuid;
            startUp(null);
        } else if ("logout".equalsIgnoreCase(act)) {
            AppStartUpAttribute.start_up = params.get("detail");
            // Unlike startup, uuid here comes only from the parameters, so a missing uuid stores
            // null.
            AppStartUpAttribute.uuid = params.get("uuid");
            // startUp reads getSTART_TIME() before START_TIME is cleared, so this leave record
            // still carries the session's in_time.
            startUp(AppStartUpAttribute.getLEAVE_TIME());
            AppStartUpAttribute.START_TIME = "";
        } else if ("visitlog".equalsIgnoreCase(act)) {
            StatisticsUtil.INSTANCE.nativeStatVisitLog(detail(params));
        } else if ("eventlog".equalsIgnoreCase(act)) {
            StatisticsUtil.INSTANCE.nativeStatEventLog(detail(params),
                    context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null);
        }
    }

    /** The start-up record of the current session; outTime is its leave time, or null. */
    private static void startUp(String outTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("startup_id", AppStartUpAttribute.uuid);
        map.put("start_up", AppStartUpAttribute.start_up);
        map.put("in_time", AppStartUpAttribute.getSTART_TIME());
        // out_time is added only for a leave record, so a logout sends four keys and a startup
        // sends three.
        if (outTime != null) {
            map.put("out_time", outTime);
        }
        StatisticsUtil.INSTANCE.nativeStatStartUpLog(map);
    }

    /** The JSON object in "detail", as text fields. */
    private static Map<String, String> detail(HashMap<String, String> params) {
        // The TypeToken keeps the map's generic type, which erasure would otherwise lose at
        // runtime.
        return JSONUtils.fromJson(params.get("detail"),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
    }
}
