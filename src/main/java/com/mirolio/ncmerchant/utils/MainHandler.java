/*
 * getInstance lazily builds one Handler bound to the main Looper; passing the Looper explicitly
 * lets the first call come from any thread.
 */
package com.mirolio.ncmerchant.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler（单例），子线程通过它把操作抛回主线程
 */
public class MainHandler extends Handler {
	private static MainHandler instance;

	private MainHandler() {
		super(Looper.getMainLooper());
	}

	public static synchronized MainHandler getInstance() {
		if (instance == null) {
			instance = new MainHandler();
		}
		return instance;
	}
}
