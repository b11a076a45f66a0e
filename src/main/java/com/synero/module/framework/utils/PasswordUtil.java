/*
 * Hands hashing to EncryptUtils.md5, so every caller gets the same digest for the same password.
 */
package com.synero.module.framework.utils;

/**
 * The form in which a password leaves the device and is remembered: its MD5.
 */
public class PasswordUtil {

    public static String encrypt(String password) {
        return EncryptUtils.md5(password);
    }
}
