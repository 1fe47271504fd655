/*
 * Holds the login, account and kernel base URLs and a table of API paths by name. Each URL getter
 * reads the setting again on every call, so callers such as PritatixSDK.pay and RedeemCodeDialog
 * append their own paths to getKernelUrl(). getUrlApi returns null for any name that setUrlApi has
 * not stored.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The base URLs of the login, account and kernel services, and the API paths by name.
 */
public class SdkConfigManager {
	private static SdkConfigManager sInstance;
	private final Map<String, String> mUrlApi = new HashMap<String, String>();

	/**
	 * Lazily creates the single instance, and the lock keeps two threads from each creating one.
	 */
	public static synchronized SdkConfigManager getInstanse() {
		if (sInstance == null) {
			sInstance = new SdkConfigManager();
		}
		return sInstance;
	}

	public String getLoginUrl() {
		return PropertiesUtil.getPropertiesValue("login_url");
	}

	public String getAccountUrl() {
		return PropertiesUtil.getPropertiesValue("account_url");
	}

	public String getKernelUrl() {
		return PropertiesUtil.getPropertiesValue("kernel_url");
	}

	public String getUrlApi(String name) {
		return mUrlApi.get(name);
	}

	public void setUrlApi(String name, String path) {
		mUrlApi.put(name, path);
	}
}
