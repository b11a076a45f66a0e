/*
 * Provides string hashing and Base64 helpers. md5 returns a lowercase hex digest, and the Base64
 * methods convert between text in a named charset and Android's Base64 form. Failures are logged,
 * and the methods return a fallback value instead of throwing.
 */
package com.synero.module.framework.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class EncryptUtils {

    public static String md5(String string) {
        byte[] hash;
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
            result = bytesToHexString(hash);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result falls back to the decimal String.hashCode, which
            // is much shorter than the usual 32 hex characters.
            result = String.valueOf(string.hashCode());
        }
        return result.toLowerCase();
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder mStringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255, so -1 becomes 255 and prints
            // as "ff". Values below 16 get a leading zero, so 10 prints as "0a" and every byte
            // takes exactly two characters.
            int val = bytes[i] & 0xff;
            if (val < 16) {
                mStringBuilder.append("0");
            }
            mStringBuilder.append(Integer.toHexString(val));
        }
        return mStringBuilder.toString();
    }

    public static String base64Encode(String strSrc, String code) {
        try {
            // Base64.DEFAULT wraps lines and ends the output with a newline. Callers comparing or
            // embedding the result must allow for that.
            return Base64.encodeToString(strSrc.getBytes(code), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("EncryptUtils", e.getMessage());
        }
        // Returned only when the charset name is not supported.
        return "";
    }

    /**
     * The charset must match the one used to encode. An unsupported charset name returns "".
     */
    public static String base64Decode(String strEnc, String code) {
        try {
            return new String(Base64.decode(strEnc, Base64.DEFAULT), code);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("EncryptUtils", e.getMessage());
        }
        return "";
    }

}
