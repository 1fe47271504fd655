package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time, shown while a request runs.
 */
public class ProgressUtil {
	private static ProgressDialog sDialog;

	public static void showTip(Activity activity, String tip) {
		dismiss();
		sDialog = ProgressDialog.show(activity, null, tip, true, false);
	}

	public static void dismiss() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
