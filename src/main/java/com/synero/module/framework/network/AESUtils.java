/*
 * Both directions go through run, which reads the key from the settings on every call and leaves
 * block padding to the JCE cipher. A key of the wrong length, or bad padding when decrypting,
 * surfaces as IllegalStateException.
 */
package com.synero.module.framework.network;

import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with Base64 text, keyed by the settings entry "aes_key" (passwords sent to
 * the server, encrypted data it sends back).
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text) {
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte text pads to one 16-byte block, which encodes to 24 Base64 characters
        // on one line; a 16-byte text gets a full extra padding block, giving 44 characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String base64) {
        byte[] decrypted = run(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        // The key's UTF-8 bytes must number 16, 24 or 32 to form an AES key; a missing entry
        // becomes the four-letter text "null".
        String key = String.valueOf(AppCenter.INSTANCE.appConfigMap().get("aes_key"));
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES failed", e);
        }
    }
}
