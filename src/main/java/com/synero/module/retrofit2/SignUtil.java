/*
 * Signing helpers. createSignature gathers a request's form fields and query parameters into one
 * map and passes it to HttpSignUtil. createNonce makes a random alphanumeric string. mapSort
 * orders map entries by key.
 */
package com.synero.module.retrofit2;

import com.synero.module.retrofit.util.HttpSignUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 请求签名工具类
 */
public class SignUtil {


    /**
     * Decoded names and values are used. Query parameters go in after form fields, so a query
     * parameter overwrites a form field of the same name. Bodies that are not forms contribute
     * nothing.
     */
    public static String createSignature(Request request) {
        FormBody.Builder newFormBody = null;
        HashMap map = new HashMap();
        if (request.body() != null && request.body() instanceof FormBody) {
            newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) request.body();
            //添加把原来的表单数据添加到新的表单数据中
            for (int i = 0; i < oidFormBody.size(); i++) {
                newFormBody.add(oidFormBody.name(i), oidFormBody.value(i));
            }
            for (int i = 0; i < oidFormBody.size(); i++) {
                map.put(oidFormBody.name(i), oidFormBody.value(i));
            }
        }
        if (request.url().querySize() > 0) {
            for (int i = 0; i < request.url().querySize(); i++) {
                map.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
        }
        return HttpSignUtil.createSignature(map);
    }

    /**
     * Each character is drawn uniformly by nextInt(62) from the 62-character source; count 6 gives
     * a 6-character string, and a count of 0 or less gives "". A new Random is created on every
     * call.
     */
    public static String createNonce(int count) {
        String sources = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcedfghijklmnopqrstuvwxyz1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String noncevalue = "";
        for (int j = 0; j < count; j++) {
            sb.append(sources.charAt(random.nextInt(62)));
            noncevalue = sb.toString();
        }
        return noncevalue;
    }

    /**
     * 对参数排序
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {
        // Keys must be Strings; the unchecked raw map means a non-String key fails only when
        // compare runs.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                map.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
                // lowercase: "Z" comes before "a".
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        return infoIds;
    }

}
