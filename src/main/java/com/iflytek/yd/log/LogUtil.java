/*
 * Gates android.util.Log behind one static switch that starts off. Each method returns Log's
 * result when logging is enabled and 0 otherwise. TimedLog reads the same flag directly, so
 * setEnabled controls both classes.
 */
package com.iflytek.yd.log;

import android.os.Environment;

public class LogUtil {
	protected static boolean enabled = false;
	/**
	 * The directory path is computed once, at class initialization, from the external storage
	 * path.
	 */
	public static final String viaFlyDir = Environment.getExternalStorageDirectory().getPath() + "/ViaFly/";

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static int verbose(String tag, String msg) {
		return enabled ? android.util.Log.v(tag, msg) : 0;
	}
	public static int debug(String tag, String msg) {
		return enabled ? android.util.Log.d(tag, msg) : 0;
	}
	public static int debug(String tag, String msg, Throwable tr) {
		return enabled ? android.util.Log.d(tag, msg, tr) : 0;
	}
	public static int info(String tag, String msg) {
		return enabled ? android.util.Log.i(tag, msg) : 0;
	}
	public static int warn(String tag, String msg) {
		return enabled ? android.util.Log.w(tag, msg) : 0;
	}
	public static int warn(String tag, String msg, Throwable tr) {
		return enabled ? android.util.Log.w(tag, msg, tr) : 0;
	}
	public static int warn(String tag, Throwable tr) {
		return enabled ? android.util.Log.w(tag, tr) : 0;
	}
	public static int error(String tag, String msg) {
		return enabled ? android.util.Log.e(tag, msg) : 0;
	}
	public static int error(String tag, String msg, Throwable tr) {
		return enabled ? android.util.Log.e(tag, msg, tr) : 0;
	}
	/**
	 * This delegates to error, so it is gated by the same flag.
	 */
	public static int logException(String tag, String msg, Exception e) {
		return error(tag, msg, e);
	}
}
