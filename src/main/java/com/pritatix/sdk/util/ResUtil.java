package com.pritatix.sdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so that they work merged into any game's package.
 */
public class ResUtil {

	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getString(getResId(context, "string", name));
	}
}
