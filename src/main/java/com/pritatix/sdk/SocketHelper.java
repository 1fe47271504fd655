package com.pritatix.sdk;

import com.pritatix.sdk.util.PropertiesUtil;

/**
 * Gives the signing keys, which the settings hold.
 */
public class SocketHelper {

	public static String getSignKey() {
		return PropertiesUtil.getPropertiesValue("sign_key");
	}

	public static String getReportKey() {
		return PropertiesUtil.getPropertiesValue("report_key");
	}
}
