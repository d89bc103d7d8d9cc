/*
 * Static wrappers over LogUtil that add "ViaFly_" to the front of every tag. Messages are logged
 * at debug level and throwables at warn level, and LogUtil's return value is passed back.
 */
package com.iflytek.base.log;

import com.iflytek.yd.log.LogUtil;

public final class ViaFlyLogger extends LogUtil {

	/**
	 * debug日志
	 */
	public static int logMessage(String tag, String message) {
		return debug("ViaFly_" + tag, message);
	}

	/**
	 * 错误信息
	 */
	public static int logThrowable(String tag, Throwable throwable) {
		return warn("ViaFly_" + tag, throwable);
	}

}
