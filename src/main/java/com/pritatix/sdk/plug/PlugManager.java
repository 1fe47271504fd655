package com.pritatix.sdk.plug;

import android.util.Log;

/**
 * Stand-in for the analytics plug-ins, none of which ships here: an event is only logged.
 */
public class PlugManager {
	private static final String TAG = "PlugManager";
	private static final PlugManager INSTANCE = new PlugManager();

	public static PlugManager getInstance() {
		return INSTANCE;
	}

	public void eventReport(String plugName, String event, String json) {
		Log.i(TAG, plugName + " " + event + " " + json);
	}
}
