/*
 * A DialogFragment whose layout is looked up by name and whose window is sized as a share of the
 * screen. Set the content, name, listener and ratios before show(activity), which adds the
 * fragment under mDialogName as its tag. onCreateView inflates the layout and hands the view to
 * the listener so the caller can wire buttons. onStart sizes the window. hide and display toggle
 * the underlying Dialog without removing the fragment, which lets DialogStack hide it and bring it
 * back.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pritatix.sdk.util.ResUtil;

/**
 * A dialog whose content is an SDK layout found by name, sized as a share of the screen.
 */
public class CustomScaleDialog extends DialogFragment {
	private Activity mActivity;
	private String mLayoutName;
	private boolean mCanceledOnTouchOutside;
	private String mDialogName;
	/**
	 * Four entries: landscape width and height, then portrait width and height.
	 */
	private float[] mLayoutRatio;
	private IOnCreateViewListener mListener;

	public interface IOnCreateViewListener {
		void setViewAction(View view, int layoutId);
	}

	/**
	 * style is a DialogFragment style, such as STYLE_NO_TITLE.
	 */
	public static CustomScaleDialog newInstance(Activity activity, int style) {
		CustomScaleDialog dialog = new CustomScaleDialog();
		dialog.mActivity = activity;
		dialog.setStyle(style, 0);
		return dialog;
	}

	/**
	 * Width and height as shares of the screen's, in landscape then in portrait; a share that is
	 * not positive wraps the content.
	 */
	public void setLayoutRatio(float landWidth, float landHeight, float portWidth, float portHeight) {
		mLayoutRatio = new float[]{landWidth, landHeight, portWidth, portHeight};
	}

	public void setContentView(String layoutName, boolean canceledOnTouchOutside) {
		mLayoutName = layoutName;
		mCanceledOnTouchOutside = canceledOnTouchOutside;
	}

	public void setDialogName(String dialogName) {
		mDialogName = dialogName;
	}

	public void setOnCreateViewListener(IOnCreateViewListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The canceled-on-touch-outside flag must be applied to the Dialog here, because the
		// Dialog does not exist before the fragment creates it.
		getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		// getIdentifier returns 0 for an unknown name, and inflate then fails.
		int layoutId = ResUtil.getResId(mActivity, "layout", mLayoutName);
		View view = inflater.inflate(layoutId, container, false);
		if (mListener != null) {
			// Receives the layout id so that one listener can serve several layouts.
			mListener.setViewAction(view, layoutId);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without ratios the window keeps its default size.
		if (mLayoutRatio != null && getDialog() != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Landscape (width greater than height) picks entries 0 and 1, and any other screen,
			// including a square one, picks 2 and 3. For example, on 1920x1080 with ratios 0.5 and
			// 0.8, the window is 960 by 864 pixels.
			int offset = metrics.widthPixels > metrics.heightPixels ? 0 : 2;
			getDialog().getWindow().setLayout(size(metrics.widthPixels, mLayoutRatio[offset]),
					size(metrics.heightPixels, mLayoutRatio[offset + 1]));
		}
	}

	private static int size(int screen, float ratio) {
		// The cast truncates, so 1080 × 0.33 gives 356. A ratio of zero or less gives
		// WRAP_CONTENT.
		return ratio > 0 ? (int) (screen * ratio) : WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void show(Activity activity) {
		// Allowing state loss lets show run even after the activity has saved its state, and the
		// fragment is then not restored.
		activity.getFragmentManager().beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
	}

	public void hide() {
		// getDialog() is null before the fragment creates its Dialog and after it is destroyed.
		if (getDialog() != null) {
			getDialog().hide();
		}
	}

	public void display() {
		if (getDialog() != null) {
			getDialog().show();
		}
	}
}
