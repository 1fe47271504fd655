/*
 * Lifecycle that DialogStack drives: show and dismiss add and remove a dialog, while hide and
 * display only toggle its visibility.
 */
package com.pritatix.sdk.dialog;

public interface IDialog {
	void show();

	void dismiss();

	void hide();

	void display();
}
