package com.mirolio.ncmerchant.http.hlhttp;

/**
 * ApiHttp 请求结果回调，在主线程执行
 */
public interface ApiCallback {
	/** HTTP 200：resultData 为响应文本 */
	void onSuccess(Object resultData, ApiRequest.RequestFlag flag);

	void onError(String errors, ApiRequest.RequestFlag flag);
}
