/*
 * Base activity that tracks the CHttpAsyncTask objects its subclasses register with addAsyncTask.
 * When the activity is destroyed, it detaches their callbacks and cancels them, so no task calls
 * back into a dead screen.
 */
package com.welnerel.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.welnerel.http.CHttpAsyncTask;
import com.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class CAbstractTaskActivity extends Activity {
	private static final String LOG_TAG = "CAbstractTaskActivity";
	List<CHttpAsyncTask> asyncTasks = new ArrayList<CHttpAsyncTask>(); // 任务回调
	
	protected void addAsyncTask(CHttpAsyncTask asyncTask) {
		this.asyncTasks.add(asyncTask);
	}

	protected void removeAsyncTask(AsyncTask asyncTask) {
		this.asyncTasks.remove(asyncTask);
	}

	@Override
	protected void onDestroy() {
		if (StringUtils.hasChildren(this.asyncTasks)) {
			Log.i(LOG_TAG, "asyncTasks = " + this.asyncTasks.size());
			for (CHttpAsyncTask asyncTask : this.asyncTasks) {
				Log.i(LOG_TAG, "asyncTasks = " + asyncTask);
				// Nulling the callback first makes the remaining hooks of CHttpAsyncTask skip it,
				// even if the task finishes before the cancel takes effect.
				asyncTask.setHttpCallback(null);
				asyncTask.cancel(true);
			}
		}
		super.onDestroy();
	}

	protected String getDateTimeStr() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}
}
