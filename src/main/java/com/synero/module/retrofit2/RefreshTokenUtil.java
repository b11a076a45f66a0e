/*
 * Refreshes the access token with a signed GET to the refresh endpoint. Static timestamps are
 * shared by all callers: refreshToken makes at most one attempt per 10 seconds, and
 * checkHasRefresh reports whether a refresh succeeded in the last 10 seconds. On success the
 * returned tokens are stored in AppCenter's app config. On any other parsed reply the user info is
 * cleared and the login page is opened. TokenInterceptor calls refreshToken while holding a lock
 * on its own class.
 */
package com.synero.module.retrofit2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class RefreshTokenUtil {

    /**
     * Both fields hold milliseconds as doubles and start at 0, so the first call always passes the
     * interval check.
     */
    private static double time;//刷新token的时间
    private static double refreshSuccessTime;//刷新token成功的时间

    /**
     * token刷新方法
     *
     * @return 0 表示刷新成功，-1 表示失败
     */
    public static int refreshToken() {
        // time is updated only after a parsed reply. A thrown IOException or an HTTP error
        // therefore leaves it unchanged, and the next call retries at once. Within 10 s of an
        // update, -1 is returned without sending a request.
        if (System.currentTimeMillis() - time > 10000) {//每次刷新间隔时间10s
            HashMap requestBody_map = new HashMap();
            // client_id carries the city id, matching what ParamsInterceptor sends.
            requestBody_map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
            requestBody_map.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
            Response response = null;
            try {
                response = NetworkUtils.GETSignature("RefreshTask_TAG", HostConstant.Api_Host + "v4/oauth/refreshtoken", requestBody_map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // && binds before ||: this fails on no response or a status from 400 to 599. Every
            // other status goes on to have its body parsed.
            if (response == null || response.code() >= 400 && response.code() <= 599) {
                return -1;
            } else {
                String json = null;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DataResult<HashMap> dataResult = JSONUtils.fromJson(json, new TypeToken<DataResult<HashMap>>() {
                }.getType());
                // Code 0 is success: both timestamps are set, and each token key present in data
                // replaces the stored value. Missing keys leave the old values.
                if (dataResult.getCode() == 0) {
                    time = System.currentTimeMillis();
                    refreshSuccessTime = System.currentTimeMillis();
                    if (dataResult.getData().containsKey("access_token")) {
                        AppCenter.INSTANCE.appConfig().setAccessToken(dataResult.getData().get("access_token") + "");
                    }
                    if (dataResult.getData().containsKey("access_token_secret")) {
                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(dataResult.getData().get("access_token_secret") + "");
                    }
                    if (dataResult.getData().containsKey("refresh_token")) {
                        AppCenter.INSTANCE.appConfig().setRefreshToken(dataResult.getData().get("refresh_token") + "");
                    }
                    return 0;
                } else if (dataResult.getCode() == 21020) {
                    UserUtils.INSTANCE.clearInfo();
                    time = System.currentTimeMillis();
                    Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> map, Context context) {
                            if (map.containsKey("response")) {
                                if (TextUtils.equals("1", map.get("response") + "")) {

                                }
                            }
                        }
                    });
                    return -1;
                } else {
                    UserUtils.INSTANCE.clearInfo();
                    time = System.currentTimeMillis();
                    Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> map, Context context) {
                            if (map.containsKey("response")) {
                                if (TextUtils.equals("1", map.get("response") + "")) {

                                }
                            }
                        }
                    });
                }
            }
            return -1;
        }
        return -1;
    }

    public static boolean checkHasRefresh() {
        // Before any successful refresh, refreshSuccessTime is 0, so this is false.
        // TokenInterceptor uses it to decide whether a 21020 reply should log the user out.
        if (System.currentTimeMillis() - refreshSuccessTime < 10000) {//刷新成功后10s内
            return true;
        } else {
            return false;
        }
    }

}
