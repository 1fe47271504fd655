/*
 * Shared constants; the URLs and cookie key are read from the properties when the class is first
 * used.
 */
package com.pritatix.sdk.util;

import com.pritatix.sdk.SocketHelper;

public class BaseConstantUtil {
	public static final String ALI_LOGIN_BACKUP_URL = PropertiesUtil.getPropertiesValue("ali_login_backup_url");
	public static final String SJHL_LOGIN_BACKUP_URL = PropertiesUtil.getPropertiesValue("sjhl_login_backup_url");
	/**
	 * Copied once at class initialisation, and null if sign_key is not set.
	 */
	public static final String COOKIE_KEY = SocketHelper.getSignKey();
	public static final String HTTP_RESULT_SUC = "0";
	/**
	 * Both this and HTTP_RESULT_SUC are "0", the success value the servers send.
	 */
	public static final String STATUS_SUCCESS = "0";
}
