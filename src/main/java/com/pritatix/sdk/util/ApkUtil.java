/*
 * Reads this app's own version code and name from the PackageManager.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.pm.PackageInfo;

public class ApkUtil {

	public static int getVersionCode(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		// Falls back to 0 when the lookup failed.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Activity activity) {
		// Any failure, such as NameNotFoundException, yields null, and the getters then return 0
		// or an empty string.
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
