package com.pritatix.sdk.util;

public class BaseUtil {
	private static final String OFFICIAL_CHANNEL = "pritatix";
	private static long sLastClickTime;

	/**
	 * True for a click less than half a second after the last one that counted.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - sLastClickTime < 500) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}

	public static boolean isOfficial(String channelNo) {
		return OFFICIAL_CHANNEL.equals(channelNo);
	}
}
