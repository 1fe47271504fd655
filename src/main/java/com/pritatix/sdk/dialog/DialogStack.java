/*
 * Keeps the SDK's dialogs in a stack, with only the top one visible. push hides the current top
 * before showing the new one. pop dismisses the top and redisplays the one beneath it. clear
 * dismisses every dialog, from the top down.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;

import java.util.Stack;

/**
 * The SDK's open dialogs; only the top one is visible.
 */
public class DialogStack {
	private static final DialogStack INSTANCE = new DialogStack();
	private final Stack<IDialog> mStack = new Stack<IDialog>();

	public static DialogStack getInstance() {
		return INSTANCE;
	}

	public void push(IDialog dialog, Activity activity) {
		if (!mStack.isEmpty()) {
			// The old top is only hidden, not dismissed, so pop can show it again with display().
			mStack.peek().hide();
		}
		mStack.push(dialog);
		dialog.show();
	}

	public void pop() {
		if (mStack.isEmpty()) {
			return;
		}
		mStack.pop().dismiss();
		if (!mStack.isEmpty()) {
			// Brings back the dialog that was hidden when the popped one was pushed.
			mStack.peek().display();
		}
	}

	public void clear() {
		while (!mStack.isEmpty()) {
			mStack.pop().dismiss();
		}
	}
}
