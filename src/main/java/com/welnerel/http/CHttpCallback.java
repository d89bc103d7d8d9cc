/*
 * Hooks that CHttpAsyncTask calls in the order begin, executing, complete, each with the task id.
 */
package com.welnerel.http;

public interface CHttpCallback {
	public Object onTaskExceuting(int taskId);

	public void onRequestBegin(int taskId);

	public void onRequestComplete(int taskId, CResultBlockDTO resultBlockDTO);
}
