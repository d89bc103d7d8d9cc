/*
 * Logs messages gated by LogUtil.enabled. The debug, info and single-message error calls append
 * the milliseconds elapsed since the last resetTimer, for example " T:250".
 */
package com.iflytek.yd.log;

import android.os.SystemClock;

public class TimedLog {
	/**
	 * Before any resetTimer this is 0, so the appended value is then the elapsed realtime since
	 * boot.
	 */
	private static long startTimeMs = 0;

	public static void resetTimer() {
		startTimeMs = SystemClock.elapsedRealtime();
	}

	private static String appendElapsed(String msg) {
		long elapsed = SystemClock.elapsedRealtime() - startTimeMs;
		return msg + " T:" + elapsed;
	}

	public static void debug(String tag, String msg) {
		if (LogUtil.enabled) {
			android.util.Log.d(tag, appendElapsed(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (LogUtil.enabled) {
			android.util.Log.i(tag, appendElapsed(msg));
		}
	}

	/**
	 * This overload and the Throwable error overload log the message without the elapsed time.
	 */
	public static int warn(String tag, String msg, Throwable tr) {
		return LogUtil.enabled ? android.util.Log.w(tag, msg, tr) : 0;
	}

	public static void error(String tag, String msg) {
		if (LogUtil.enabled) {
			android.util.Log.e(tag, appendElapsed(msg));
		}
	}

	public static int error(String tag, String msg, Throwable tr) {
		return LogUtil.enabled ? android.util.Log.e(tag, msg, tr) : 0;
	}
}
