/*
 * Keeps one random id per phone number in the private "pritatix" preferences, under the key
 * "mmid_" plus the phone. The first call for a phone stores the id, and later calls return the
 * stored one until the preferences are cleared.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.util.PreferencesUtil;

import java.util.UUID;

public class PritatixUserManager {
	private static final String CONFIG_FILE_NAME = "pritatix";
	private static PritatixUserManager sInstance;

	/**
	 * Lazy singleton, created under the class lock.
	 */
	public static synchronized PritatixUserManager getInstance() {
		if (sInstance == null) {
			sInstance = new PritatixUserManager();
		}
		return sInstance;
	}

	/**
	 * The id this device keeps for the phone: made on first use, then read from preferences.
	 */
	public String getMmid(Activity activity, String phone) {
		String key = "mmid_" + phone;
		String mmid = PreferencesUtil.getPreferences(activity, CONFIG_FILE_NAME, key);
		// A null or empty stored value counts as absent, so a new id is made and stored.
		if (TextUtils.isEmpty(mmid)) {
			// A random UUID with its four hyphens removed leaves 32 hex characters.
			mmid = UUID.randomUUID().toString().replace("-", "");
			PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, key, mmid);
		}
		return mmid;
	}
}
