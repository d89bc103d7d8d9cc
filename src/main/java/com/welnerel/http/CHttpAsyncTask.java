/*
 * Drives a CHttpCallback through the AsyncTask lifecycle. onRequestBegin runs before the work and
 * onTaskExceuting runs on the background thread; its return value reaches onRequestComplete cast
 * to CResultBlockDTO. Each hook does nothing when the callback is null and only prints any
 * exception. A failed background call therefore delivers null to onRequestComplete.
 */
package com.welnerel.http;

import android.os.AsyncTask;

public class CHttpAsyncTask extends AsyncTask {
	private CHttpCallback httpCallback; // 回调接口
	private int taskId; // 任务编码
	private String methodName; // 任务名称

	public CHttpAsyncTask(int taskId, CHttpCallback httpCallback) {
		this.taskId = taskId;
		this.httpCallback = httpCallback;
	}

	public void setHttpCallback(CHttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (httpCallback != null) {
				httpCallback.onRequestBegin(this.taskId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			if (httpCallback != null) {
				return httpCallback.onTaskExceuting(this.taskId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (httpCallback != null) {
				// A non-null result of another type makes this cast throw; the catch prints it,
				// and onRequestComplete is not called.
				httpCallback.onRequestComplete(taskId, (CResultBlockDTO) result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
