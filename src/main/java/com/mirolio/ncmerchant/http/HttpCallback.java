/*
 * Callback for the three phases of a request, keyed by taskId.
 */
package com.mirolio.ncmerchant.http;

/**
 * 定义请求接口类
 */
public interface HttpCallback {

	void onRequestBegin(int taskId);

	Object onTaskExceuting(int taskId);

	void onRequestComplete(int taskId, ResultBlockDTO result);
}
