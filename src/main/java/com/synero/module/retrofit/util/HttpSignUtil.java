/*
 * Builds a request signature. The parameters are merged with credential fields, sorted by key,
 * joined as key=value pairs separated by '&' and hashed with StringEncrypt.EncryptSHA256.
 * createSignature adds the user's access token and secret when the user is logged in and the map
 * carries access_token, and otherwise adds the client secret key. createUploadSignature signs the
 * parameters alone, and createNonce supplies a short random value.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 签名校验工具类
 * 加签字段：access_token和access_token_secret，如果没有登录就是用client_secret_key
 * 部分特殊情况需要指定不加入access_token和access_token_secret
 */
public class HttpSignUtil {

    /**
     * Works on a new HashMap copy, so the credential fields never modify the caller's map.
     */
    private static String createSignature(Map map, boolean needToContainsAccessToken) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(map);
        if (needToContainsAccessToken) {
            // The existing access_token value is replaced by the one from the config, so the
            // client's current token is the one that gets signed.
            if (hashMap.containsKey("access_token") && UserUtils.INSTANCE.isLogin()) {
                hashMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                hashMap.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
            } else {
                hashMap.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
            }
        }

        List<Map.Entry<String, String>> entries = mapSort(hashMap);

        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : entries) {
            // Null or empty keys are dropped; for example, {b=2, a=1, client_secret_key=k} joins
            // to "a=1&b=2&client_secret_key=k".
            if (entry.getKey() != null && entry.getKey().length() > 0) {
                buffer.append(entry.getKey() + '=' + entry.getValue());
                buffer.append('&');
            }
        }

        if (buffer.length() > 0) {
            // Removes the trailing '&' left after the last pair.
            buffer.deleteCharAt(buffer.length() - 1);
        }

        String signtext = StringEncrypt.EncryptSHA256(buffer.toString());
        LogUtils.d("HttpSignUtil", "加签结果: " + signtext);
        return signtext;
    }

    public static String createSignature(Map map) {
        return createSignature(map, true);
    }

    public static String createUploadSignature(Map map) {
        return createSignature(map, false);
    }

    public static String createNonce() {

        // The first six characters of a random UUID string, which are always hexadecimal digits.
        return UUID.randomUUID().toString().substring(0, 6);
    }

    public static List<Map.Entry<String, String>> mapSort(HashMap hashMap) {
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(hashMap.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Keys are compared with String.compareTo, by UTF-16 code unit, so uppercase keys
                // sort before lowercase ones.
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return entries;
    }
}
