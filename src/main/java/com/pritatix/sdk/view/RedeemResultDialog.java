/*
 * Builds and controls a non-cancelable dialog that reports the result of a redemption attempt.
 * Callers set the close listener and the result through the chained setters, then call create. It
 * builds a CustomScaleDialog whose view callback fills in the title, message and image from those
 * fields. The show, hide, display and dismiss methods forward to that dialog and do nothing before
 * create has run.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;

public class RedeemResultDialog implements IDialog {
	private CustomScaleDialog mDialog;
	private Activity mActivity;
	private View.OnClickListener mListener;
	private boolean mPayResult;
	private String mPayMsg;

	public RedeemResultDialog(Activity activity) {
		mActivity = activity;
	}

	public RedeemResultDialog setBackListener(View.OnClickListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * payMsg is displayed only when payResult is false; a successful result uses fixed texts
	 * instead.
	 */
	public RedeemResultDialog setPayResult(boolean payResult, String payMsg) {
		mPayResult = payResult;
		mPayMsg = payMsg;
		return this;
	}
	
	public RedeemResultDialog create() {
		mDialog = CustomScaleDialog.newInstance(mActivity, DialogFragment.STYLE_NO_TITLE);
		mDialog.setContentView("lt_redeem_result", true);
		mDialog.setCancelable(false);
		mDialog.setDialogName("payResultDialog");
		// The anonymous callback reads the outer fields when it runs, not when it is created, so
		// it sees their current values.
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int layoutId) {
				ImageView imgRedeemResult = view.findViewById(
						ResUtil.getResId(mActivity, "id",
								"redeem_result_img"));
				ImageView ivClose = view.findViewById(ResUtil
						.getResId(mActivity, "id", "iv_close"));
				TextView tvRedeemResultText = view
						.findViewById(ResUtil.getResId(mActivity, "id",
								"redeem_result_text"));
				TextView tvRedeemResultMsg = view
						.findViewById(ResUtil.getResId(mActivity, "id",
								"redeem_result_msg"));
				if (mPayResult) {
					tvRedeemResultText.setText("激活成功");
					tvRedeemResultMsg.setText("已解锁游戏全部内容");
					imgRedeemResult.setImageResource(ResUtil.getResId(mActivity, "drawable",
							"lt_redeem_emoji_success"));
				} else {
					tvRedeemResultText.setText("激活失败");
					tvRedeemResultMsg.setText(mPayMsg);
					imgRedeemResult.setImageResource(ResUtil.getResId(mActivity, "drawable",
							"lt_redeem_emoji_fail"));
				}
				// Cancelling is disabled, so closing depends on this listener or on an explicit
				// dismiss call; a null listener leaves the icon without a click action.
				ivClose.setOnClickListener(mListener);
			}
		});
		return this;
	}

	@Override
	public void show() {
		if(mDialog == null){
			return;
		}
		mDialog.show(mActivity);
	}

	@Override
	public void dismiss() {
		if(mDialog != null){
			mDialog.dismiss();
		}
	}

	@Override
	public void hide() {
		// Returns early when the fragment already reports itself hidden, so repeated calls have no
		// effect.
		if(mDialog==null||mDialog.isHidden()){
			return;
		}
		mDialog.hide();
	}

	@Override
	public void display() {
		if(mDialog==null)return;
		mDialog.display();
	}
}
