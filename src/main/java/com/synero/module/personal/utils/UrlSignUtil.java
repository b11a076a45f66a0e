/*
 * Appends a signed query to an outside URL. An access token, a random nonce and a timestamp go
 * into the query. A SHA-256 signature is computed over those values plus the access token secret,
 * joined in key order by mapSort. A URL that already has a query, or doesn't start with "http", is
 * returned as given.
 */
package com.synero.module.personal.utils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UrlSignUtil {

    /**
     * 外部传入的url签名，必须http开头的链接
     */
    public static String signatureQuary(String url) {

        // Both conditions must hold. A URL containing '?' is left untouched, because the code
        // always starts its own query with '?'.
        if (url.startsWith("http") && !url.contains("?")) {
            LogUtils.d("Retrofit加签", "外部传入url: " + url);

            // Gives 32 hex characters: the UUID string with its four hyphens removed.
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // Whole seconds, truncated by integer division; e.g. 12345678 ms gives "12345".
            String timestamp = "" + System.currentTimeMillis() / 1000;

            url = url + "?access_token="
                    + AppCenter.INSTANCE.appConfig().getAccessToken()
                    + "&" + "nonce=" + nonce + "&" +
                    "timestamp=" + timestamp;

            //加签字段
            HashMap<String, String> params = new HashMap<>();
            params.put("nonce", nonce);
            params.put("timestamp", timestamp);
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            // The secret goes only into the signed string, never into the URL.
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());

            // Keys are joined in sorted order, so the string is
            // access_token=…&access_token_secret=…&nonce=…&timestamp=….
            List<Map.Entry<String, String>> mappingList = mapSort(params);
            StringBuffer signString = new StringBuffer();
            for (Map.Entry<String, String> mapping : mappingList) {
                if (mapping.getKey() != null && mapping.getKey().length() > 0) {
                    signString.append(mapping.getKey() + "=" + mapping.getValue());
                    signString.append("&");
                }
            }
            // Drops the trailing '&' added after the last pair; the guard keeps an empty buffer
            // from throwing.
            if (signString.length() > 0) {
                signString.deleteCharAt(signString.length() - 1);
            }

            LogUtils.d("Retrofit加签", "加签结果: " + StringEncrypt.EncryptSHA256(signString.toString()));

            url = url + "&" + "signature=" + StringEncrypt.EncryptSHA256(signString.toString());
        }


        return url;

    }


    /**
     * Returns a new list of the map's entries ordered by key with String.compareTo, leaving the
     * map itself unsorted; a null key would throw NullPointerException in compare.
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap<String, String> stringStringHashMap) {

        List<Map.Entry<String, String>> ls = new ArrayList<>(stringStringHashMap.entrySet());

        Collections.sort(ls, new Comparator<Map.Entry<String, String>>() {

            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                return (entry1.getKey()).compareTo(entry2.getKey());
            }
        });

        return ls;

    }

}
