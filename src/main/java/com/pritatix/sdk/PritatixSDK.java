package com.pritatix.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Map;

/**
 * The SDK's entry for the game: init first, then login and pay.
 */
public class PritatixSDK {
	private static final String PAY_URL = "/terrace/pay/create_order.do";
	private static final PritatixSDK INSTANCE = new PritatixSDK();
	private Activity mActivity;
	private IPritaTixCallback mCallback;

	public static PritatixSDK getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, IPritaTixCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * Reports the user saved under pritatix/defaultUser to the callback, with status "0", or
	 * status "-1" when none is saved.
	 */
	public void login(IPritaTixCallback callback) {
		mCallback = callback;
		String saved = PreferencesUtil.getPreferences(mActivity, "pritatix", "defaultUser");
		UserBean user = TextUtils.isEmpty(saved) ? new UserBean()
				: JsonUtil.getInstance().fromJson(DesUtil.decrypt(saved), UserBean.class);
		user.setStatus(TextUtils.isEmpty(saved) ? "-1" : BaseConstantUtil.STATUS_SUCCESS);
		loginNotify(user.objToStr());
	}

	public void loginNotify(String userJson) {
		if (mCallback != null) {
			mCallback.loginCallBack(userJson);
		}
	}

	/**
	 * Posts the order (JSON) to the kernel's pay path; its answer goes to payCallBack.
	 */
	public void pay(String orderJson, final IPritaTixCallback callback) {
		Map params = JsonUtil.getInstance().fromJson(orderJson, Map.class);
		params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
		params.put("channelNo", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
		HttpUtils.asyncPost(SdkConfigManager.getInstanse().getKernelUrl() + PAY_URL, params, new Callable<String>() {
			@Override
			public void call(String response) {
				callback.payCallBack(response);
			}
		});
	}
}
