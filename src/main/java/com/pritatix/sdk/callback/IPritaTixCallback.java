package com.pritatix.sdk.callback;

/**
 * The game's callbacks; each gets its result as JSON.
 */
public interface IPritaTixCallback {
	void loginCallBack(String s);

	void loginOutCallBack(String s);

	void payCallBack(String s);

	void quitCallBack(String s);
}
