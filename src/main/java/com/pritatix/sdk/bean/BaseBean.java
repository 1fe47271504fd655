/*
 * Response body with only a string status, filled in by Gson.
 */
package com.pritatix.sdk.bean;

public class BaseBean {
	/**
	 * Has no setter, so only JSON parsing gives it a value.
	 */
	private String status;

	public String getStatus() {
		return status;
	}
}
