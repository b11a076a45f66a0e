/*
 * Turns a map of socket message fields into a signed JSON string. It adds nonce, time and client
 * fields, and user identity when asked for, then one signature over the whole map.
 */
package com.synero.module.mastershow.utils;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.util.HttpSignUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Signs the room socket messages the way the HTTP calls are signed (HttpSignUtil).
 */
public class KeySignature {

    /**
     * Adds nonce, timestamp and client_id to params and, when withUser is true and the user is
     * logged in, access_token, uid and openid (the token's secret then keys the signature, else
     * the client secret). Adds the signature over all of them and returns the message as JSON.
     */
    public static String appendSign(HashMap<String, String> params, boolean withUser) {
        // The caller's map is changed in place, so after the call it also holds every added key.
        params.put("nonce", HttpSignUtil.createNonce());
        // Seconds, not milliseconds: the integer division drops the rest, e.g. 1700000000123 ms
        // becomes "1700000000".
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // client_id is taken from getCityId of the app config.
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        if (withUser && UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            params.put("uid", UserUtils.INSTANCE.getUid());
            params.put("openid", UserUtils.INSTANCE.getOpenid());
        }
        // Must come after every other put, because the signature is computed only over the entries
        // present at this point.
        params.put("signature", HttpSignUtil.createSignature(params));
        return new JSONObject(params).toString();
    }
}
