/*
 * Sends form-encoded POST requests through one shared instance whose params field holds the
 * parameters for the next call. postToList takes those parameters and runs the request on a new
 * thread with HttpURLConnection. It then posts the outcome to the main looper, where the callback
 * receives either the body text or an error message, once per call.
 */
package com.mirolio.ncmerchant.http.hlhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST 请求（http/https）：先 setParamsWithMap 设参数，再 postToList；
 * 请求在子线程执行，结果回到主线程
 */
public class ApiHttp {
	private static ApiHttp instance;
	private Map<String, String> params;

	private ApiHttp() {
	}

	public static synchronized ApiHttp getInstance() {
		if (instance == null) {
			instance = new ApiHttp();
		}
		return instance;
	}

	public void setParamsWithMap(Map<String, String> params) {
		this.params = params;
	}

	public void postToList(final String url, final ApiRequest.RequestFlag flag, final ApiCallback callback) {
		// Only the map reference is taken here, so a later setParamsWithMap for another request
		// does not change this one.
		final Map<String, String> postParams = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error;
				try {
					// Example: {a="1 2", b=null} becomes a=1+2&b=, in the map's iteration order.
					StringBuilder form = new StringBuilder();
					if (postParams != null) {
						for (Map.Entry<String, String> entry : postParams.entrySet()) {
							if (form.length() > 0) {
								form.append('&');
							}
							// 空值按空串发送
							form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
						}
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(60000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					// Only 200 counts as success; any other code leaves body null and reaches
					// onError as the code text.
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							data.write(buf, 0, n);
						}
						in.close();
						// The body is non-null even when it is empty, so an empty 200 response
						// still goes to onSuccess.
						body = data.toString("UTF-8");
					}
					error = "请求失败：" + code;
					conn.disconnect();
				} catch (Exception e) {
					error = "网络异常：" + e.getMessage();
				}
				final String result = body;
				final String errors = error;
				// The Handler on the main looper moves the callback off the worker thread and onto
				// the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onSuccess(result, flag);
						} else {
							callback.onError(errors, flag);
						}
					}
				});
			}
		}).start();
	}
}
