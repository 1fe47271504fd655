/*
 * Holds the settings as a Properties table that loads once, in the static initializer. If the
 * resource is missing, getResourceAsStream gives null and the reader throws. The exception is
 * caught, the table stays empty, and every lookup then returns null.
 */
package com.pritatix.sdk.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the SDK settings in pritatix_sdk.properties from the class path, once.
 */
public class PropertiesUtil {
	public static final String GAME = "game";
	public static final String CHANNEL_TYPE = "channel_type";
	private static final Properties PROPERTIES = new Properties();

	static {
		try {
			InputStream in = PropertiesUtil.class.getResourceAsStream("/pritatix_sdk.properties");
			// The UTF-8 Reader lets the file hold non-ASCII values directly.
			PROPERTIES.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPropertiesValue(String key) {
		// Returns null for an unknown key.
		return PROPERTIES.getProperty(key);
	}
}
