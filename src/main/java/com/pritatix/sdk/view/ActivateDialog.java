/*
 * Shows a non-cancelable dialog where the user enters an activation code, and posts that code with
 * a cookie built from the user's sid to the activation endpoint. The caller sets the user bean
 * before calling showActivatePage, and that bean stays shared state: submit calls doSdkActivate,
 * which starts MyAsyncTask, and its main-thread result handler stores the encrypted user record,
 * restarts login and dismisses the dialog on success. The close button instead reports status "2"
 * through loginNotify. Where no bean was set, an empty one is created so both paths can still run.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivateDialog {

	private CustomScaleDialog mDialog;
	private Activity mActivity;
	private IPritaTixCallback mCallback;
	private UserBean mUserBean;
	private String mChannelNo;
	private static MyAsyncTask myAsyncTask;
	private String			sid;
	private static final String CONFIG_FILE_NAME = "pritatix";
	private static final String AUTO_LOGIN_USER = "defaultUser";
	
	public ActivateDialog(Activity activity, IPritaTixCallback callback) {
		mActivity = activity;
		mCallback = callback;
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		// Registers the default activate path only when none is configured, so a path set
		// elsewhere is kept; doSdkActivate appends this path to the kernel URL.
		if(SdkConfigManager.getInstanse().getUrlApi("activate") == null) {
			SdkConfigManager.getInstanse().setUrlApi("activate", "/terrace/game_service/activateGame.do");
		}
	}
	
	public void setUserBean(UserBean userBean){
		this.mUserBean = userBean;
	}
	
	public void showActivatePage() {
		// Dismisses any earlier dialog first, so repeated calls leave only one activation dialog
		// on screen.
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
		}
		
		mDialog = CustomScaleDialog.newInstance(mActivity, DialogFragment.STYLE_NO_TITLE);
		mDialog.setContentView(ResId.layout.lt_activate_dialog, true);
		// Views are wired in this listener because they exist only once the fragment inflates the
		// layout.
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int layoutId) {
				initActivatePageViewAction(view, layoutId);
			}
		});
		// Back press and outside touches cannot close it, so the only exits are a successful
		// activation or the close button, which reports a status.
		mDialog.setCancelable(false);
		FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
		transaction.add(mDialog, "activateDialog");
		// Allowing state loss lets the dialog be added even after the activity saved its state, at
		// the cost of the transaction not surviving a restore.
		transaction.commitAllowingStateLoss();
	}
	
	public void initActivatePageViewAction(View view, final int layoutId) {
		int editTextId = ResUtil.getResId(mActivity, "id", ResId.id.lt_activate_edit);
		int submitId = ResUtil.getResId(mActivity, "id", ResId.id.lt_common_submit);
		int closeId = ResUtil.getResId(mActivity, "id", ResId.id.lt_common_close);
		final EditText activate = view.findViewById(editTextId);
		TextView submit = view.findViewById(submitId);
		ImageView close = view.findViewById(closeId);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rapid repeat taps are dropped, so one tap sends at most one activation request.
				if (BaseUtil.isFastClick()) {
					return;
				}
				String key = activate.getText().toString();
				// Empty input only shows a prompt toast and sends nothing.
				if (StringUtil.isEmpty(key)) {
					Toast.makeText(mActivity, ResUtil.getString(mActivity, ResId.string.lt_input_activate_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				doSdkActivate(key);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (BaseUtil.isFastClick()) {
					return;
				}
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				// Without a user bean, an empty one reports the close status.
				if (mUserBean == null) {
					mUserBean = new UserBean();
				}
				// Status "2" is what loginNotify receives for a closed dialog, and mUserBean keeps
				// that status afterward.
				mUserBean.setStatus("2");
				PritatixSDK.getInstance().loginNotify(mUserBean.objToStr());
			}
		});
	}
	
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
		}
	}
	
	public void doSdkActivate(String key) {
		if(mUserBean == null) {
			mUserBean = new UserBean();
		}
		// Prefers the sid and falls back to the userId when the sid is empty; the chosen value
		// feeds both the cookie and the request's sid field.
		sid = mUserBean.getSid();
		if(StringUtil.isEmpty(sid)){
			sid = mUserBean.getUserId();
		}
		
		// The request uses a fresh bean holding only request fields, while mUserBean is kept to
		// receive the timestamp and token on success.
		UserBean userBean = new UserBean();
		userBean.setCookie(CookieUtil.encryptMobileCookie(sid, BaseConstantUtil.COOKIE_KEY));
		userBean.setKey(key);
		userBean.setUsername(mUserBean.getUsername());
		userBean.setSid(sid);
		userBean.setGame(mUserBean.getGame());
		userBean.setChannelNo(mUserBean.getChannelNo());
		userBean.setUrl(SdkConfigManager.getInstanse().getKernelUrl() + SdkConfigManager.getInstanse().getUrlApi("activate"));
		myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute(userBean);
	}
	
	private class MyAsyncTask extends AsyncTask<UserBean, Integer, HttpReturnBean> {
		@Override
		protected HttpReturnBean doInBackground(UserBean... data) {
			// The bean's toString output is the POST body; a null result is treated by
			// onPostExecute as a network failure.
			return HttpUtils.httpPostJson(HttpReturnBean.class, data[0].getUrl(), data[0].toString());
		}
		@Override
		protected void onPostExecute(HttpReturnBean result) {
			// On a null result the user sees a network toast, and no event is reported.
			if(result == null) {
				Toast.makeText(mActivity, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg), Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> shushuData = new HashMap<String, Object>();
			
			if(BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
				// On success the timestamp is the current time in milliseconds and the token is
				// the response cookie; both are saved before login is started again.
				mUserBean.setTimestamp(String.valueOf(new Date().getTime()));
				mUserBean.setToken(result.getCookie());
				saveLoginUser(mActivity, mUserBean);
				Toast.makeText(mActivity, "激活成功", Toast.LENGTH_SHORT).show();
				
				PritatixSDK.getInstance().login(mCallback);
				dismiss();
				shushuData.put("if_sucess", true);
			}else {
				Toast.makeText(mActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
				shushuData.put("if_sucess", false);
				shushuData.put("false_reason", result.getMessage());
			}
			// The token_activate event is sent only for official channels, carrying if_sucess and,
			// on failure, the server message as false_reason.
			if (BaseUtil.isOfficial(mChannelNo)) {
				PlugManager.getInstance().eventReport("ShushuLog", "token_activate", new Gson().toJson(shushuData));
			}
		}
	}

	/**
	 * Writes the user fields as JSON, DES-encrypts them and saves the result under
	 * pritatix/defaultUser. If anything throws, encrypt stays null and the stored value is left
	 * unchanged.
	 */
	private void saveLoginUser(Activity activity, UserBean userBean) {
		String encrypt = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", userBean.getUsername());
			jsonObj.put("userpwd", userBean.getUserpwd());
			jsonObj.put("timestamp", userBean.getTimestamp());
			jsonObj.put("token", userBean.getToken());
			jsonObj.put("sid", userBean.getSid());
			
			encrypt = DesUtil.encrypt(jsonObj.toString());
		} catch (Exception e) {}
		
		if (!TextUtils.isEmpty(encrypt)) {
			PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER, encrypt);
		}
	}
}
