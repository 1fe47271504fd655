/*
 * Builds signed form requests for the SDK's account, login, binding and notice endpoints, posts
 * them asynchronously through HttpUtils, and hands the parsed reply to a caller's Callable. Each
 * public method reads game, channel and media values from PropertiesUtil, computes a lowercase MD5
 * sign over selected fields plus KEY, and passes the map to one of three private senders.
 * startRequestTask parses into BaseBean, startNewRequestTask parses into a Gson Type chosen by the
 * caller, and loginRequestTask does the same but retries two backup login hosts when the reply
 * carries the network-error text. Empty, error or unparsable replies produce a Toast, and the
 * callback is not called.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SocketHelper;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.bean.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.bean.NoticeBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonHttpService {

    /**
     * Paths are relative: each method prepends either SdkConfigManager's login URL or its account
     * URL, so a path must be paired with the host its server expects.
     */
    public static final String GET_SDK_NOTICE_URL = "/login/mobile/get_sdk_notice.do";
    private static final String SET_PWD_URL = "/sdk/user/set_pwd";
    private static final String IDCARD_NEW_URL = "/sdk/id_card/bind_new";
    private static final String PHONE_CODE_LOGIN_URL = "/login/mobile!sdkCodeLogin.action";
    public static final String VERIFY_JIYAN_LOGIN_URL = "/login/mobile!sdkOnClickLogin.action";

    /**
     * Neither SMS type nor any send-code type below is read in this class; callers put them into
     * the request maps they pass to the send-code methods.
     */
    public static final String SMS_TYPE_MT = "mt";
    public static final String SMS_TYPE_MO = "mo";

    private static final String BIND_PHONE_URL = "/sdk/phone/bind";

    private static final String BIND_IDCARD_URL = "/sdk/id_card/bind";
    private static final String REBIND_IDCARD_URL = "/sdk/id_card/modify_wallow";
    private static final String GET_IDCARD_BIND_STATUS_URL = "/sdk/id_card/get_bind_status";

    private static final String RESET_PWD_BY_PHONE_URL = "/sdk/user/modify_pwd";
    private static final String GET_PHONE_BIND_STATUS_URL = "/sdk/phone/get_bind_status";

    private static final String SEND_CODE_URL = "/message/send_sdk_phone_code";
    private static final String CHECK_USER_EXISTS_URL = "/sdk/user/check_user_exists";

    private static final String GUEST_BIND_ACCOUNT_URL = "/login/mobile!bindAccount.action";
    private static final String GUEST_BIND_IDCARD_URL = "/login/mobile!quickUpgrade.action";

    /**
     * Both keys are fetched once, when the class is first loaded, so every sign in a process uses
     * the same KEY value.
     */
    public static final String REPORT_HART_KEY = SocketHelper.getReportKey();
    public static final String KEY = SocketHelper.getSignKey();

    // 游客升级绑定手机
    public static final String GUEST_UPGRADE_SEND_CODE = "GUEST_UPGRADE";

    // 注册
    public static final String REGISTER_SEND_CODE = "REGISTER_DYNAMIC";

    // 动态登录
    public static final String LOGIN_SEND_CODE = "LOGIN";
    public static final String LOGIN_MT_SEND_CODE = "LOGIN_MT";
    // 绑定手机发送验证码
    public static final String BIND_ACCOUNT_SEND_CODE = "BIND";
    //绑定身份证发送验证码
    public static final String BIND_IDCARD_SEND_CODE = "BIND_ID_CARD_DYNAMIC";
    // 修改密码发送验证码
    public static final String MODIFY_PWD_SEND_CODE = "PWD_BACK";

    /**
     * These status codes are public for callers to compare against parsed beans; no method here
     * checks them.
     */
    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_HAVE_BINGED = "10011";
    public static final int STATUS_LOGIN_MT = 70023;
    public static final int NEW_STATUS_SUCCESS = 0;

    /**
     * Logs in with a phone token and carrier auth code, sending device and app identity with it.
     * It goes through loginRequestTask with retry count 0, so both backup login hosts may be
     * tried.
     */
    public static void verifyJiyanLogin(final Activity activity, String phoneToken, String carrier, String authCode, final Callable<NewBaseBean<UserBean>> callable) {
        String timestamp = DateUtil.getDateStrCompact(new Date());
        String gameId = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // The signed text wraps the fields in parentheses with "%" separators: phoneToken "t",
        // game "g", channel "c" gives "(tgc%" + KEY + "%" + timestamp + ")". The compact timestamp
        // feeds only the sign and is not added to params.
        String sign = MD5Util.getMD5("(" + phoneToken + gameId + channelNo + "%" + KEY + "%" + timestamp + ")")
                .toLowerCase();

        Map params = new HashMap();
        params.put("phoneToken", phoneToken);
        params.put("carrier", carrier);
        params.put("authCode", authCode);
        params.put("game", gameId);
        params.put("channelNo", channelNo);
        params.put("os", "1");
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("packageName", activity.getPackageName());
        params.put("token", sign);

        loginRequestTask(activity, params, true, new TypeToken<NewBaseBean<UserBean>>() {
        }.getType(), callable, SdkConfigManager.getInstanse().getLoginUrl() + VERIFY_JIYAN_LOGIN_URL, 0);
    }

    /**
     * Uses the same endpoint as sendPhoneCode but parses the reply as NewBaseBean<MtCodeBean>
     * instead of BaseBean. The caller builds the whole parameter map, including any sign.
     */
    public static void sendPhoneMtCode(final Activity activity, Map requestParam, boolean isShowProcess, final Callable callable) {
        startNewRequestTask(activity, requestParam, isShowProcess, new TypeToken<NewBaseBean<MtCodeBean>>() {
        }.getType(), callable, SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL);
    }

    /**
     * The caller decides whether a progress tip is shown; the reply reaches the callback as a
     * BaseBean.
     */
    public static void sendPhoneCode(final Activity activity, Map requestParam, boolean isShowProcess, final Callable<BaseBean> callable) {
        startRequestTask(activity, requestParam, isShowProcess, callable, SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL);
    }

    /**
     * 动态验证码登录
     */
    public static void phoneCodeLogin(final Activity activity, String phone, String code, String type, final Callable callable) {
        // Signed like verifyJiyanLogin, but with the phone number in place of the token.
        String timestamp = DateUtil.getDateStrCompact(new Date());
        String gameId = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5("(" + phone + gameId + channelNo + "%" + KEY + "%" + timestamp + ")")
                .toLowerCase();

        Map params = new HashMap();
        params.put("phone", phone);
        params.put("code", code);
        params.put("game", gameId);
        params.put("channelNo", channelNo);
        params.put("os", "1");
        params.put("type", type);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("token", sign);
        // mmid is looked up per phone number from PritatixUserManager, so different numbers on one
        // device may send different values.
        params.put("mmid", PritatixUserManager.getInstance().getMmid(activity, phone));
        loginRequestTask(activity, params, true, new TypeToken<NewBaseBean<UserBean>>() {
        }.getType(), callable, SdkConfigManager.getInstanse().getLoginUrl() + PHONE_CODE_LOGIN_URL, 0);
    }

    /**
     * 查询用户数据库中是否存在此用户
     */
    public static void checkUserExists(final Activity activity, String loginName, final Callable<BaseBean> callable) {
        // Account-host methods use epoch milliseconds as the timestamp and also send it. For
        // username "abc" and timestamp "123" the sign is MD5 of "abc123%" + KEY.
        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(loginName + timestamp + "%" + KEY).toLowerCase();

        Map params = new HashMap();
        params.put("username", loginName);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + CHECK_USER_EXISTS_URL);
    }

    /**
     * 设置密码
     */
    public static void setPwd(final Activity activity, String loginName, String newPwd, String code, String token,
                              final Callable<BaseBean> callable) {

        // The new password is only ever sent DES-encrypted. This request carries no sign or
        // timestamp; the caller-supplied token goes instead.
        String desPwd = DesUtil.encrypt(newPwd);

        Map params = new HashMap();
        params.put("username", loginName);
        params.put("password", desPwd);
        params.put("code", code);
        params.put("token", token);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + SET_PWD_URL);
    }


    /**
     * 重置密码
     */
    public static void resetPwdByPhone(final Activity activity, String loginName, String newPwd,
                                       String phone, String code, final Callable<BaseBean> callable) {

        // The sign covers the encrypted password, not the plain one, so it must be computed from
        // the same desPwd value that is sent.
        String timestamp = String.valueOf(new Date().getTime());
        String desPwd = DesUtil.encrypt(newPwd);
        String sign = MD5Util.getMD5(loginName + desPwd + phone + timestamp + "%" + KEY).toLowerCase();
        Map params = new HashMap();
        params.put("username", loginName);
        params.put("phone", phone);
        params.put("password", desPwd);
        params.put("code", code);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + RESET_PWD_BY_PHONE_URL);
    }

    /**
     * 游客升级绑定身份信息
     */
    public static void guestBindIdcard(final Activity activity, String loginName, String sid, String code,
                                       String idcard, String realname,
                                       final Callable<NewBaseBean<UserBean>> callable) {
        // The token covers loginName, sid, game and channel but not the ID card, name or code, and
        // no timestamp is involved. The request goes to the login host with backup retries.
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");
        String key = MD5Util.getMD5(loginName + sid + game + channelNo + "%" + KEY).toLowerCase();
        Map params = new HashMap();
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", media);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("os", "1");
        params.put("phone", loginName);
        params.put("sid", sid);
        params.put("code", code);
        params.put("idCard", idcard);
        params.put("realname", realname);
        params.put("token", key);
        params.put("mmid", PritatixUserManager.getInstance().getMmid(activity, loginName));
        loginRequestTask(activity, params, true, new TypeToken<NewBaseBean<UserBean>>() {
        }.getType(), callable, SdkConfigManager.getInstanse().getLoginUrl() + GUEST_BIND_IDCARD_URL, 0);

    }

    /**
     * Same sign and parameters as guestBindIdcard minus the ID card and real name, posted to the
     * bind-account path on the login host.
     */
    public static void guestBindAccount(final Activity activity, String loginName, String sid, String code, final Callable<NewBaseBean<UserBean>> callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");
        String key = MD5Util.getMD5(loginName + sid + game + channelNo + "%" + KEY).toLowerCase();
        Map params = new HashMap();
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", media);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("os", "1");
        params.put("phone", loginName);
        params.put("sid", sid);
        params.put("game", game);
        params.put("code", code);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("token", key);
        params.put("mmid", PritatixUserManager.getInstance().getMmid(activity, loginName));
        loginRequestTask(activity, params, true, new TypeToken<NewBaseBean<UserBean>>() {
        }.getType(), callable, SdkConfigManager.getInstanse().getLoginUrl() + GUEST_BIND_ACCOUNT_URL, 0);
    }

    /**
     * Differs from getIdcardBindStatus only in its path and in passing false, so no progress tip
     * is shown while it runs.
     */
    public static void getPhoneBindStatus(final Activity activity, String loginName, final Callable<BaseBean> callable) {

        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(loginName + timestamp + "%" + KEY).toLowerCase();
        Map params = new HashMap();
        params.put("username", loginName);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        startRequestTask(activity, params, false, callable, SdkConfigManager.getInstanse().getAccountUrl() + GET_PHONE_BIND_STATUS_URL);
    }

    /**
     * 绑定手机号码
     */
    public static void bindPhone(final Activity activity, String loginName, String phone, String code, final Callable<BaseBean> callable) {

        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(loginName + phone + timestamp + "%" + KEY).toLowerCase();
        Map params = new HashMap();
        params.put("username", loginName);
        params.put("phone", phone);
        params.put("code", code);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + BIND_PHONE_URL);
    }

    public static void getIdcardBindStatus(final Activity activity, String loginName, final Callable<BaseBean> callable){
        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(loginName + timestamp + "%" + KEY).toLowerCase();

        Map params = new HashMap();
        params.put("username", loginName);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + GET_IDCARD_BIND_STATUS_URL);
    }


    /**
     * isReset picks the modify path over the first-time bind path; both share the same parameters
     * and sign. realName and code are sent but not signed.
     */
    public static void bindIdCard(final Activity activity, String loginName, String idCard, String realName, String phone, String code, boolean isReset, final Callable<BaseBean> callable) {

        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(loginName + phone + idCard + timestamp + "%" + KEY).toLowerCase();

        Map params = new HashMap();
        params.put("username", loginName);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("phone", phone);
        params.put("code", code);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        String url = isReset ? REBIND_IDCARD_URL : BIND_IDCARD_URL;
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + url);
    }

    /**
     * Adds sid, game and channel to the sign, in the order loginName, sid, game, channel, idCard,
     * timestamp. The caller's token is sent unchanged.
     */
    public static void bindIdCardNew(final Activity activity,
                                     String loginName,
                                     String sid,
                                     String idCard,
                                     String realName,
                                     String token,
                                     final Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channel = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5(loginName + sid + game + channel + idCard + timestamp + "%" + KEY).toLowerCase();

        Map params = new HashMap();
        params.put("game", game);
        params.put("channelNo", channel);
        params.put("username", loginName);
        params.put("sid", sid);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("token", token);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + IDCARD_NEW_URL);
    }
    /**
     * Unlike the other signs, this one has no "%" separators and puts channel first: channel +
     * game + username + timestamp + KEY. The timestamp is not sent. The reply is parsed as
     * NewBaseBean<NoticeBean>, with no backup-host retry.
     */
    public static void getNotice(final Activity activity, String loginName, final Callable callable) {

        String timestamp = DateUtil.getDateStrCompact(new Date());
        String gameNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5(channelNo + gameNo + loginName + timestamp + KEY).toLowerCase();

        Map params = new HashMap();
        params.put("username", loginName);
        params.put("game", gameNo);
        params.put("channelNo", channelNo);
        params.put("sign", sign);

        startNewRequestTask(activity, params, true, new TypeToken<NewBaseBean<NoticeBean>>() {
        }.getType(), callable, SdkConfigManager.getInstanse().getLoginUrl() + GET_SDK_NOTICE_URL);
    }

    /**
     * Shorthand that always shows the progress tip.
     */
    private static void startRequestTask(final Activity activity, Map requestParam, final Callable<BaseBean> callable, String url) {
        startRequestTask(activity, requestParam, true, callable, url);
    }

    /**
     * Account-host sender. It shows an optional progress tip, posts, and on reply dismisses the
     * tip before any check, so the tip is closed on every path.
     */
    private static void startRequestTask(final Activity activity, Map requestParam, final boolean isShowProcess, final Callable<BaseBean> callable, String url) {
        if (isShowProcess) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, requestParam, new Callable<String>() {
            @Override
            public void call(String response) {
                // The try also wraps callable.call, so an exception thrown by the caller's own
                // handler ends up as the data-format Toast.
                try {
                    if (isShowProcess) {
                        ProgressUtil.dismiss();
                    }

                    // An empty or null reply is treated as a network failure and shown with the
                    // -1001 suffix.
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A reply containing the network-error text is shown to the user as-is rather
                    // than parsed.
                    if (response.contains("网络请求异常，请稍后重试")) {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // JSON that JsonUtil maps to null is reported as a data-format error instead
                    // of reaching the callback.
                    BaseBean baseBean = JsonUtil.getInstance().fromJson(response, BaseBean.class);
                    if (baseBean == null) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    callable.call(baseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * reTryCount records which host is in use: 0 is the configured login URL, 1 is
     * ALI_LOGIN_BACKUP_URL and 2 is SJHL_LOGIN_BACKUP_URL. The same requestParam map, with its
     * original sign, is posted again on each retry.
     */
    private static void loginRequestTask(final Activity activity, final Map requestParam, final boolean isShowProcess, final Type jsonType, final Callable callable, final String url, final int reTryCount) {
        if (isShowProcess) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, requestParam, new Callable<String>() {
            @Override
            public void call(final String loginResponse) {
                if (isShowProcess) {
                    ProgressUtil.dismiss();
                }
                // An empty reply does not trigger a retry; only the network-error text below does.
                if (TextUtils.isEmpty(loginResponse)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loginResponse.contains("网络请求异常，请稍后重试")) {
                    // Example: the first attempt posts to loginUrl + path. On error text, the
                    // loginUrl prefix is swapped for the first backup with count 1. A second error
                    // swaps that for the second backup with count 2, and a third error shows the
                    // text. Each retry shows its own progress tip again.
                    if (reTryCount == 0) {//使用备用域名登录1
                        loginRequestTask(activity, requestParam, isShowProcess, jsonType, callable, url.replace(SdkConfigManager.getInstanse().getLoginUrl(), BaseConstantUtil.ALI_LOGIN_BACKUP_URL), 1);
                        return;
                    } else if (reTryCount == 1) {  //使用备用域名登录2
                        loginRequestTask(activity, requestParam, isShowProcess, jsonType, callable, url.replace(BaseConstantUtil.ALI_LOGIN_BACKUP_URL, BaseConstantUtil.SJHL_LOGIN_BACKUP_URL), 2);
                        return;
                    } else {
                        Toast.makeText(activity, loginResponse, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // jsonType comes from an anonymous TypeToken at the call site, which keeps the
                // generic arguments so Gson builds NewBaseBean<UserBean> rather than a raw map.
                // The callback is typed raw, so a mismatched Type only fails inside the caller.
                try {
                    Gson gson = new Gson();
                    //调用回调方法来处理数据
                    callable.call(gson.fromJson(loginResponse, jsonType));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same reply handling as loginRequestTask but without host retries. Unlike startRequestTask,
     * the tip is dismissed and the empty and error checks run outside the try, and the parsing is
     * done by Gson against jsonType.
     */
    private static void startNewRequestTask(final Activity activity, Map requestParam, final boolean isShowProcess, final Type jsonType, final Callable callable, String url) {
        if (isShowProcess) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, requestParam, new Callable<String>() {
            @Override
            public void call(String response) {
                if (isShowProcess) {
                    ProgressUtil.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.contains("网络请求异常，请稍后重试")) {
                    Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exceptions from parsing or from the caller's callback both end in the
                // data-format Toast; the callback is not called a second time.
                try {
                    Gson gson = new Gson();
                    //调用回调方法来处理数据
                    callable.call(gson.fromJson(response, jsonType));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
