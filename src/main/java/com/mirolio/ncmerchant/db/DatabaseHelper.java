/*
 * Creates and opens the local SQLite file that holds one log table, app_log, and builds that table
 * the first time the file is created. Column names live in LogTable, and DatabaseManager uses them
 * by name for inserts and by position when reading rows. DATABASE_VERSION is 1 and onUpgrade is
 * empty, so editing CREATE_LOG_TABLE alone does not change a database that already exists.
 */
package com.mirolio.ncmerchant.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据操作Helper
 * 
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	// 日志表名
	static final String TABLE_LOG_NAME = "app_log";

	private static final String DATABASE_NAME = "app_db.db";
	private static final int DATABASE_VERSION = 1;

	// 创建日志表sql
	private static String CREATE_LOG_TABLE = "create table " + TABLE_LOG_NAME
			+ "(" + LogTable._UUID + " char not null, "
			+ LogTable.TIMESTAMP + " long not null, " + LogTable.TIME
			+ " char not null, " + LogTable.UID + " char not null, "
			+ LogTable.TOKEN + " char not null, " + LogTable.CLASS_NAME
			+ " char not null, " + LogTable.OPERATION + " char, "
			+ LogTable.DATA + " text not null, " + LogTable.EXTRA + " text)";

	/**
	 * Column order in CREATE_LOG_TABLE runs from uuid first to extra ninth, and DatabaseManager
	 * reads rows by index 0 to 8 in that order.
	 */
	static final class LogTable {
		// UUID
		static String _UUID = "_uuid";
		// 时间戳，包含毫秒数
		static String TIMESTAMP = "timeStanp";
		// 时间
		static String TIME = "times";
		// 用户id
		static String UID = "uid";
		// 用户Token
		static String TOKEN = "token";
		// 类名
		static String CLASS_NAME = "className";
		// 操作,可以为空
		static String OPERATION = "operation";
		// 请求的一些参数信息
		static String DATA = "data";
		// 其他扩展字段
		static String EXTRA = "extra";
	}

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// A failure here is only logged, so opening still succeeds and later statements
			// against app_log fail instead.
			db.execSQL(CREATE_LOG_TABLE);
		} catch (SQLException se) {
			Log.e("LAMIC_DB_TAG", "onCreate ex=" + se.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
