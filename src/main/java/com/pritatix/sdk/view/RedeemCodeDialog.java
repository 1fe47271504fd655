/*
 * Wraps a CustomScaleDialog for the lt_redeem_code_dialog layout. Call create() before show,
 * because every IDialog method does nothing while mDialog is null. Submit posts mRedeemInfo plus
 * the code to the kernel's redeem path through HttpUtils.asyncPost, whose callback runs on the
 * main thread. The answer goes into a RedeemResultDialog pushed onto DialogStack, which hides this
 * dialog. The result's back button decides whether to return to code entry or close everything.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a redeem code for the paywall's order and shows the result in RedeemResultDialog. A
 * redeemed code gives the callable status "0".
 */
public class RedeemCodeDialog implements IDialog {
	private static final String REDEEM_URL = "/terrace/game_service/redeemCode.do";
	private Activity mActivity;
	private CustomScaleDialog mDialog;
	private Callable<Object> mCallable;
	private Map<String, Object> mRedeemInfo;

	public RedeemCodeDialog(Activity activity) {
		mActivity = activity;
	}

	public RedeemCodeDialog setCallback(Callable<Object> callable) {
		mCallable = callable;
		return this;
	}

	public RedeemCodeDialog setRedeemInfo(Map<String, Object> redeemInfo) {
		mRedeemInfo = redeemInfo;
		return this;
	}

	public RedeemCodeDialog create() {
		// With no title, no cancelling and no outside-touch dismissal, only the close button or a
		// result removes this dialog.
		mDialog = CustomScaleDialog.newInstance(mActivity, DialogFragment.STYLE_NO_TITLE);
		mDialog.setContentView("lt_redeem_code_dialog", false);
		mDialog.setCancelable(false);
		// Used as the fragment tag.
		mDialog.setDialogName("RedeemCodeDialog");
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int layoutId) {
				// View ids are found by name, so these names must match the ids in the layout.
				final EditText codeEdit = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_code_edit"));
				TextView submit = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_code_submit"));
				ImageView close = view.findViewById(ResUtil.getResId(mActivity, "id", "close_iv"));
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = codeEdit.getText().toString().trim();
						// Blank input is rejected with a toast and sends no request.
						if (TextUtils.isEmpty(code)) {
							Toast.makeText(mActivity, "请输入兑换码", Toast.LENGTH_SHORT).show();
							return;
						}
						redeem(code);
					}
				});
				// Back to the paywall.
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses this dialog and redisplays whatever it covered on the stack.
						DialogStack.getInstance().pop();
					}
				});
			}
		});
		return this;
	}

	private void redeem(String code) {
		// Copies the order info so that adding "code" leaves the caller's map unchanged;
		// setRedeemInfo must run first, as the copy constructor throws on null.
		Map<String, Object> params = new HashMap<String, Object>(mRedeemInfo);
		params.put("code", code);
		HttpUtils.asyncPost(SdkConfigManager.getInstanse().getKernelUrl() + REDEEM_URL, params, new Callable<String>() {
			@Override
			public void call(String response) {
				HttpReturnBean result = null;
				try {
					// The response may be HttpUtils' network error text or other non-JSON, which
					// throws here, and empty text parses to null; either way result stays null.
					result = JsonUtil.getInstance().fromJson(response, HttpReturnBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success requires a parsed answer with status "0". With no parsed answer, the raw
				// response text becomes the message shown.
				final boolean success = result != null && BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus());
				RedeemResultDialog resultDialog = new RedeemResultDialog(mActivity)
						.setPayResult(success, result == null ? response : result.getMessage())
						.setBackListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On failure, popping removes only the result dialog, and the code
								// entry shows again.
								if (!success) {
									// Back to the code entry.
									DialogStack.getInstance().pop();
									return;
								}
								// Clears the whole stack, this dialog and any beneath it, before
								// the callable receives {"status":"0","resultMsg":...}.
								DialogStack.getInstance().clear();
								if (mCallable != null) {
									Map<String, Object> map = new HashMap<>();
									map.put("status", "0");
									map.put("resultMsg", "兑换成功");
									mCallable.call(JsonUtil.getInstance().toJson(map));
								}
							}
						})
						.create();
				// Pushing hides this dialog rather than dismissing it, so a failed result can
				// return to it.
				DialogStack.getInstance().push(resultDialog, mActivity);
			}
		});
	}

	@Override
	public void show() {
		if (mDialog != null) {
			mDialog.show(mActivity);
		}
	}

	@Override
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void hide() {
		if (mDialog != null) {
			mDialog.hide();
		}
	}

	@Override
	public void display() {
		if (mDialog != null) {
			mDialog.display();
		}
	}
}
