/*
 * The user record that login reports as JSON. objToStr serializes every non-null field with a
 * fresh Gson, including userpwd, cookie and key. Gson skips null fields by default, so
 * PritatixSDK.login's bare new UserBean() with status "-1" becomes {"status":"-1"}. toString gives
 * the same JSON.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

public class UserBean {
	private String status;
	private String userId;
	private String sid;
	private String username;
	private String userpwd;
	private String game;
	private String channelNo;
	private String cookie;
	private String key;
	private String url;
	private String timestamp;
	private String token;

	/**
	 * PritatixSDK.login sets "0" for a saved user and "-1" when none is saved.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String objToStr() {
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		// Log output and string concatenation therefore show the full JSON, secret fields
		// included.
		return objToStr();
	}
}
