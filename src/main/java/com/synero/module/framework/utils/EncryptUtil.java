/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding and carries the ciphertext
 * as Base64 text through DevBase64Util. Both methods derive the key and the IV from the same key
 * string, so a value decrypts only with the same key it was encrypted with.
 */
package com.synero.module.framework.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * DES加密
     */
	public static String encryptDES(String encryptString, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		// The key's bytes also serve as the IV, and a DES IV must be 8 bytes, so the key must
		// encode to exactly 8 bytes or cipher.init throws.
		IvParameterSpec iv = new IvParameterSpec(key.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] encryptData = cipher.doFinal(encryptString.getBytes("UTF-8"));

		return new String(DevBase64Util.encode(encryptData));
	}

	/**
	 * DES解密
	 */
	public static String decryptDES(String decryptString, String key) throws Exception {
		// Reverses encryptDES: the input is Base64-decoded first, then decrypted with the same key
		// bytes as key and IV.
		byte[] byteMi = DevBase64Util.decode(decryptString.toCharArray());
		IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
		byte decryptedData[] = cipher.doFinal(byteMi);

		return new String(decryptedData);
	}

}
