package com.pritatix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	/** What a request that got no answer gives; the callers look for this text. */
	private static final String NETWORK_ERROR = "网络请求异常，请稍后重试";

	/**
	 * Posts the params as a form off the main thread and hands the answer, or NETWORK_ERROR, to
	 * the callable on the main thread.
	 */
	public static void asyncPost(final String url, final Map params, final Callable<String> callable) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder form = new StringBuilder();
				try {
					for (Object entry : params.entrySet()) {
						Map.Entry param = (Map.Entry) entry;
						form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
								.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String response = post(url, "application/x-www-form-urlencoded", form.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						callable.call(response == null ? NETWORK_ERROR : response);
					}
				});
			}
		}).start();
	}

	/**
	 * Posts the JSON and parses the answer; null when there is none or it does not parse.
	 */
	public static <T> T httpPostJson(Class<T> clazz, String url, String json) {
		try {
			return JsonUtil.getInstance().fromJson(post(url, "application/json", json), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String post(String url, String contentType, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
