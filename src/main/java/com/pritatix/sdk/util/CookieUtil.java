package com.pritatix.sdk.util;

public class CookieUtil {

	/**
	 * The sid and the time, DES-encrypted under key.
	 */
	public static String encryptMobileCookie(String sid, String key) {
		return DesUtil.encrypt(sid + "|" + System.currentTimeMillis(), key);
	}
}
