/*
 * Response with a numeric status and a data payload of type T.
 */
package com.pritatix.sdk.bean;

public class NewBaseBean<T> {
	private int status;
	private T data;

	public int getStatus() {
		return status;
	}

	public T getData() {
		return data;
	}
}
