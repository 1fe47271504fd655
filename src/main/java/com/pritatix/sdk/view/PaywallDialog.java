/*
 * Builds a paywall dialog from a JSON map that fills the price, title and content, and answers the
 * caller's Callable with a JSON status: "0" for paid, "-1" for failed, "2" for cancelled. Callers
 * chain setData, setCallback and create before show, and show does nothing until create has built
 * the dialog. The pay button copies the order fields into a request for PritatixSDK.pay and turns
 * its reply into that status. The redeem link pushes a RedeemCodeDialog onto DialogStack with the
 * same data and callback. The IDialog methods hide, display and dismiss the underlying scale
 * dialog.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaywallDialog implements  IDialog{
	private Activity mActivity;
	private CustomScaleDialog mDialog;
	private Callable<Object> mCallable;
	private Map<String, Object> mData;

	public PaywallDialog(Activity activity){
		mActivity = activity;
	}

	public PaywallDialog setData(String json) {
		if (!TextUtils.isEmpty(json)) {
			// Blank JSON leaves mData as it was, so with no earlier data it stays null; the later
			// null checks then skip the texts and make a pay press report failure.
			mData = JsonUtil.getInstance().fromJson(json, Map.class);
		}
		return this;
	}

	public PaywallDialog setCallback(Callable<Object> callable) {
		mCallable = callable;
		return this;
	}
	
	public PaywallDialog create() {
		mDialog = CustomScaleDialog.newInstance(mActivity, DialogFragment.STYLE_NO_TITLE);
		mDialog.setLayoutRatio(0.85f, -1.0f, 0.7f, 0.6f);
		mDialog.setContentView("lt_paywall_dialog", false);
		mDialog.setCancelable(false);
		mDialog.setDialogName("PaywallDialog");
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int layoutId) {
				final TextView title = view.findViewById(ResUtil.getResId(mActivity,
						"id",
						"paywall_title_text"
				));
				final TextView content = view.findViewById(ResUtil.getResId(mActivity,
						"id",
						"paywall_content_text"
				));
				final TextView useRedeemCodeTv = view.findViewById(ResUtil.getResId(mActivity,
						"id",
						"paywall_use_redeem_code"
				));
				final ImageView close = view.findViewById(ResUtil.getResId(mActivity,
						"id",
						"close_iv"
				));
				final Button payBtn = view.findViewById(ResUtil.getResId(mActivity,
						"id",
						"paywall_pay_btn"
				));
				useRedeemCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				useRedeemCodeTv.getPaint().setAntiAlias(true);
				useRedeemCodeTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(BaseUtil.isFastClick()){
							return;
						}
						if(mData == null){
							Toast.makeText(mActivity, "参数缺失", Toast.LENGTH_SHORT).show();
							return;
						}
						// The redeem dialog gets the same callable and map, so its result reaches
						// the same caller; it goes onto DialogStack rather than being shown
						// directly.
						IDialog redeem = new RedeemCodeDialog(mActivity)
								.setCallback(mCallable)
								.setRedeemInfo(mData)
								.create();
						//压栈
						DialogStack.getInstance().push(redeem, mActivity);
					}
				});
				if (mData != null) {
					// money is divided by 100 before display, so a money value of 600 shows as
					// "6.0元支持"; going through String.valueOf lets both numeric and string values
					// parse.
					payBtn.setText((Double.valueOf(String.valueOf(mData.get("money"))) / 100f) + "元支持");
				}
				if (mData != null && mData.get("titleText") != null) {
					title.setText(String.valueOf(mData.get("titleText")));
				}
				if (mData != null && mData.get("contentText") != null) {
					content.setText(String.valueOf(mData.get("contentText")));
				}
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing clears the whole dialog stack, then reports status "2" with a
						// cancel message.
						DialogStack.getInstance().clear();
						if(mCallable != null){
							Map<String, Object> map = new HashMap<>();
							map.put("status", "2");
							map.put("resultMsg", "取消支付");
							mCallable.call(JsonUtil.getInstance().toJson(map));
						}
					}
				});
				payBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without data, a pay press reports "-1" and never reaches
						// PritatixSDK.pay.
						if (mData == null) {
							if(mCallable != null){
								Map<String, Object> map = new HashMap<>();
								map.put("status", "-1");
								map.put("resultMsg", "支付失败");
								mCallable.call(JsonUtil.getInstance().toJson(map));
							}
							return;
						}
						onPay(mData);
					}
				});
			}
		});
		return this;
	}
	
	private void onPay(Map<String, Object> data) {
		// JSONObject.put with a null value removes the key, so fields missing from the map are
		// left out of the pay request.
		JSONObject obj = new JSONObject();
		try {
			obj.put("money", data.get("money"));
			obj.put("zoneId", data.get("zoneId"));
			obj.put("showGameArea", data.get("showGameArea"));
			obj.put("roleName", data.get("roleName"));
			obj.put("userId", data.get("userId"));
			obj.put("orderId", data.get("orderId"));
			obj.put("notifyUri", data.get("notifyUri"));
			obj.put("extInfo", "tptest");
			obj.put("productName", data.get("productName"));
		} catch (JSONException e) {
			e.printStackTrace();
			if (mCallable != null) {
				Map<String, Object> map = new HashMap<>();
				map.put("status", "-1");
				map.put("resultMsg", "支付失败");
				mCallable.call(JsonUtil.getInstance().toJson(map));
			}
		}
		PritatixSDK.getInstance().pay(obj.toString(), new IPritaTixCallback() {
			@Override
			public void loginOutCallBack(String s) {

			}

			@Override
			public void payCallBack(String s) {
				// Parse errors are swallowed so that a null reply takes the single "-1" failure
				// path below.
				Map<String, Object> reply = null;
				try {
					reply = JsonUtil.getInstance().fromJson(s, Map.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (reply == null) {
					if (mCallable != null) {
						Map<String, Object> map = new HashMap<>();
						map.put("status", "-1");
						map.put("resultMsg", "支付失败");
						mCallable.call(JsonUtil.getInstance().toJson(map));
					}
					return;
				}
				// A status equal to STATUS_SUCCESS reports "0"; any other status reports "-1" with
				// the reply's resultMsg, or a default text when that is empty. The dialog is
				// dismissed in both cases.
				String status = (String) reply.get("status");
				if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
					if (mCallable != null) {
						Map<String, Object> map = new HashMap<>();
						map.put("status", "0");
						map.put("resultMsg", "支付成功");
						mCallable.call(JsonUtil.getInstance().toJson(map));
					}
					PaywallDialog.this.dismiss();
				} else {
					String msg = (String) reply.get("resultMsg");
					if (TextUtils.isEmpty(msg)) {
						msg = "支付失败";
					}
					if (mCallable != null) {
						Map<String, Object> map = new HashMap<>();
						map.put("status", "-1");
						map.put("resultMsg", msg);
						mCallable.call(JsonUtil.getInstance().toJson(map));
					}
					PaywallDialog.this.dismiss();
				}
			}

			@Override
			public void loginCallBack(String s) {

			}

			@Override
			public void quitCallBack(String s) {

			}
		});
	}

	@Override
	public void show() {
		if (mDialog == null) {
			return;
		}
		mDialog.show(mActivity);
	}

	@Override
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void hide() {
		// Hiding is skipped when the dialog is already hidden, and display brings it back.
		if (mDialog != null && !mDialog.isHidden()) {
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
