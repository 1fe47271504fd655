/*
 * Reads the device's ANDROID_ID.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.provider.Settings;

public class PhoneUtil {

	public static String getUniqueSerial(Activity activity) {
		// The value comes from Settings.Secure, so it stays the same across launches of the app on
		// one device.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
