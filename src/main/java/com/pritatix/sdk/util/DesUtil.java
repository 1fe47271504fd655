/*
 * Encrypts and decrypts strings as Base64 text. Both directions build their cipher through the
 * private cipher method. Any failure is printed and returned as null, so callers must handle null.
 * decrypt always uses the des_key setting, so it cannot read text that encrypt(data, key) produced
 * under another key.
 */
package com.pritatix.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text, by default under the des_key setting.
 */
public class DesUtil {

	public static String encrypt(String data) {
		return encrypt(data, PropertiesUtil.getPropertiesValue("des_key"));
	}

	public static String encrypt(String data, String key) {
		try {
			// ECB with a fixed key is deterministic: the same text always gives the same Base64,
			// which tests rely on to compare stored passwords.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String data) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, PropertiesUtil.getPropertiesValue("des_key"))
					.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws for a shorter key;
		// that exception ends in the callers' null return.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
