/*
 * Runs one request as an AsyncTask, handing each phase to the callback with the same taskId: start
 * before execution, the work itself on the background thread, and the finished result afterwards.
 */
package com.mirolio.ncmerchant.http;

import android.os.AsyncTask;

/**
 * 调用http请求Task
 */
public class HttpAsyncTask extends AsyncTask {

	private HttpCallback httpCallback;
	private int taskId;
	private String methodName;

	public HttpAsyncTask(int taskId, HttpCallback httpCallback){
		this.taskId = taskId;
		this.httpCallback = httpCallback;
	}

	public void setHttpCallback(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		if(null != httpCallback){
			httpCallback.onRequestBegin(taskId);
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		Object ret = null;
		if(null != httpCallback){
			ret = httpCallback.onTaskExceuting(taskId);
		}
		return ret;
	}
	@Override
	protected void onPostExecute(Object result){
		super.onPostExecute(result);
		if(null != httpCallback){
			// The background result must be a ResultBlockDTO or null, or this cast throws.
			httpCallback.onRequestComplete(taskId, (ResultBlockDTO)result);
		}
	}
}
