/*
 * Builds request signatures and random nonces for statistics HTTP calls. createSignature reads the
 * appId, nonce, sequence and timestamp headers, plus the body's toString when the body is a
 * StatisticsJsonBody. It joins them as key=value pairs separated by '&' in that fixed order,
 * appends the secret key and returns the MD5 hex string. The headers must already be set on the
 * request before it is signed.
 */
package com.app.statistics.util;

import android.util.Log;

import com.app.statistics.api.StatisticsConfig;
import com.app.statistics.api.StatisticsJsonBody;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import okhttp3.Request;

public class SignUtil {
    /**
     * This is read once at class load, so a later reassignment of StatisticsConfig.secretKey is
     * not seen here.
     */
    private static String secretKey = StatisticsConfig.secretKey;

    /**
     * 组装签名字符串
     */
    public static String createSignature(Request request) {
        String message = null;
        if (request.body() != null) {
            if (request.body() instanceof StatisticsJsonBody) {
                message = request.body().toString();
            } else {
                Log.e("SIGN", "createSignature: 网络请求的Body必须是JsonBody");
            }
        }
        // Insertion order fixes the field order of the signed string, and a missing header is
        // written as "null".
        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("appId", request.header("appId"));
        paramMap.put("nonce", request.header("nonce"));
        paramMap.put("sequence", request.header("sequence"));
        paramMap.put("timestamp", request.header("timestamp"));
        if (message!=null) {
            paramMap.put("message", message);
        }
        List<String> keys = new ArrayList<String>(paramMap.keySet());
        String signatureString = "";
        for (String key : keys) {
            signatureString = StringUtils.format("%s%s=%s&", signatureString, key, paramMap.get(key));
        }
        // Drops the trailing '&', then adds '&' and the secret, giving for example
        // appId=a&nonce=n&sequence=1&timestamp=t&K, where K is the secret.
        signatureString = signatureString.substring(0, signatureString.length() - 1) + "&" + secretKey;
        return EncryptUtils.encryptMD5ToString(signatureString);
    }

    /**
     * 生成指定长度的Nonce字符串
     */
    public static String createNonce(int length) {
        // Each character is drawn from this 62-character alphabet, and a length of zero or less
        // returns an empty string.
        String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcedfghijklmnopqrstuvwxyz1234567890";
        SecureRandom random = new SecureRandom();
        StringBuffer stringBuffer = new StringBuffer();
        String nonce_str = "";
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            stringBuffer.append(base.charAt(number));
            nonce_str = stringBuffer.toString();
        }
        return nonce_str;
    }

}
