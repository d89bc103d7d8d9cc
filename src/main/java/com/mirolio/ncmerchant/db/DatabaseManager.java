/*
 * Keeps one shared writable connection to the log database and maps LogDomain objects to and from
 * app_log rows. The single instance's constructor opens the connection through the application
 * context. createLog reopens the connection if needed, checks its input and inserts one row, and
 * persistOperation repeats that for a list. fetchAllLog reads every row back by column position,
 * and deleteLogByTime removes older rows; neither calls open first.
 */
package com.mirolio.ncmerchant.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.launcher2.LauncherApplication;
import com.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库操作管理类
 * 
 */

public class DatabaseManager {
	private final String TAG = "LAMIC_DB_TAG";
	private SQLiteDatabase mDatabase;
	private DatabaseHelper mDbHelper;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static DatabaseManager dbManager;

	private DatabaseManager() {
		mDbHelper = new DatabaseHelper(LauncherApplication
				.getDefaultApplication());
		open();
	}

	public static DatabaseManager getInstance() {
		if (dbManager == null)
			dbManager = new DatabaseManager();
		return dbManager;
	}

	/**
	 * 准备数据库
	 */
	public void open() throws SQLException {
		// Reopens only when there is no connection yet or the current one was closed; an open
		// connection is reused.
		if (!StringUtils.isObjNotNull(mDatabase) || !mDatabase.isOpen())
			mDatabase = mDbHelper.getWritableDatabase();
	}

	/**
	 * 创建日志记录
	 * 
	 * @return false表示创建失败
	 */
	public boolean createLog(LogDomain logDomain) {
		// 准备数据库连接
		open();
		// Only a null log or one without uid text is rejected here. A null in another not-null
		// column, such as token, makes insert return -1, so the method still returns false.
		if (!StringUtils.isObjNotNull(logDomain)
				|| !StringUtils.hasText(logDomain.getUid())) {
			Log.w(TAG, "createLog paras null");
			return false;
		}
		Log.e(TAG, "Insert log=" + logDomain.toString());

		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseHelper.LogTable._UUID, logDomain.getUuid());
		initialValues.put(DatabaseHelper.LogTable.TIMESTAMP,
				logDomain.getTimeStamp());
		// TIME is derived from the same timestamp, formatted as yyyy-MM-dd HH:mm:ss in the device
		// time zone, so both columns describe one instant.
		initialValues.put(DatabaseHelper.LogTable.TIME,
				dateFormat.format(new Date(logDomain.getTimeStamp())));
		initialValues.put(DatabaseHelper.LogTable.UID, logDomain.getUid());
		initialValues.put(DatabaseHelper.LogTable.TOKEN, logDomain.getToken());
		initialValues.put(DatabaseHelper.LogTable.CLASS_NAME,
				logDomain.getClassName());
		initialValues.put(DatabaseHelper.LogTable.OPERATION,
				logDomain.getOperationType());
		initialValues.put(DatabaseHelper.LogTable.DATA, logDomain.getData());
		initialValues.put(DatabaseHelper.LogTable.EXTRA, logDomain.getExtra());

		long id = mDatabase.insert(DatabaseHelper.TABLE_LOG_NAME, null,
				initialValues);
		Log.e(TAG, "createLog result=" + id);
		// insert returns the new row id or -1 on error, so only a positive id counts as success.
		return id > 0;
	}

	/**
	 * 将操作集合进行存储到DB
	 * 
	 * @param list
	 * @return true持久化成功
	 */
	public boolean persistOperation(List<LogDomain> list) {
		// Starts true, so a null or empty list reports success. Because &= does not short-circuit,
		// every log is still inserted after a failure: results true, false, true give false, with
		// all three attempted.
		boolean result = true;
		if (StringUtils.hasChildren(list)) {
			for (LogDomain logDomain : list) {
				result &= this.createLog(logDomain);
			}
		}
		return result;
	}

	// 获取所有日志记录
	public List<LogDomain> fetchAllLog() throws SQLException {
		// Stays null, not an empty list, when the table has no rows.
		List<LogDomain> list = null;
		Cursor cursor = mDatabase.rawQuery("select * from "
				+ DatabaseHelper.TABLE_LOG_NAME, null);
		if (StringUtils.isObjNotNull(cursor)) {
			if (cursor.getCount() > 0)
				list = generateLogDomains(cursor);
			cursor.close();
		}

		return list;
	}

	/**
	 * 根据Cursor生成DTO类
	 * 
	 * @param cursor
	 * @return
	 */
	private List<LogDomain> generateLogDomains(Cursor cursor) {
		List<LogDomain> list = new ArrayList<LogDomain>();
		LogDomain info = null;
		while (cursor.moveToNext()) {
			info = new LogDomain();
			// Indexes 0 to 8 follow the column order that select * returns for app_log.
			info.setUuid(cursor.getString(0));
			info.setTimeStamp(cursor.getLong(1));
			info.setTime(cursor.getString(2));
			info.setUid(cursor.getString(3));
			info.setToken(cursor.getString(4));
			info.setClassName(cursor.getString(5));
			info.setOperationType( cursor.getString(6));
			info.setData(cursor.getString(7));
			info.setExtra(cursor.getString(8));

			list.add(info);
		}

		return list;
	}

	/**
	 * 删除早于指定时间的日志
	 * 
	 * @param timeStamp
	 *            日志时间
	 * @return true 表示删除成功
	 * @throws SQLException
	 */
	public boolean deleteLogByTime(long timeStamp) throws SQLException {
		// The strict < keeps rows whose timestamp equals the argument, and the result is true only
		// when at least one row was removed.
		int result = mDatabase.delete(DatabaseHelper.TABLE_LOG_NAME,
				DatabaseHelper.LogTable.TIMESTAMP + "<?",
				new String[] { String.valueOf(timeStamp) });
		Log.d(TAG, "deleteLogByTime timeStamp=" + timeStamp + " result="
				+ result);
		return result > 0;
	}
}
