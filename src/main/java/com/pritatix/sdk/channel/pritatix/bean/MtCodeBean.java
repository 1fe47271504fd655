/*
 * Gson-filled payload of the MT code request, holding only the SMS type.
 */
package com.pritatix.sdk.channel.pritatix.bean;

public class MtCodeBean {
	/** CommonHttpService.SMS_TYPE_MT or SMS_TYPE_MO. */
	private String smsType;

	public String getSmsType() {
		return smsType;
	}
}
