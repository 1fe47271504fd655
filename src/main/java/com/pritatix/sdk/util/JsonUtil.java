/*
 * Wraps a single shared Gson instance for parsing and writing JSON.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

public class JsonUtil {
	private static final JsonUtil INSTANCE = new JsonUtil();
	private final Gson mGson = new Gson();

	public static JsonUtil getInstance() {
		return INSTANCE;
	}

	public <T> T fromJson(String json, Class<T> clazz) {
		// Gson returns null for null or empty text and throws JsonSyntaxException for malformed
		// text; callers catch that.
		return mGson.fromJson(json, clazz);
	}

	public String toJson(Object obj) {
		return mGson.toJson(obj);
	}
}
