/*
 * Converts a value to int by parsing its text, using the default only for null or an empty String;
 * other non-numeric text makes Integer.parseInt throw NumberFormatException.
 */
package com.welnerel.utils;

import android.util.Log;

public class NumberUtils {
	private final static String TAG = "NumberUtils";

	public static int toInteger(Object valueStr,int initInt) {
	    Log.d(TAG, "valueStr" + valueStr);
		return (valueStr != null && !"".equals(valueStr))?Integer.parseInt(valueStr.toString()):initInt;
	}
	
	public static int toInteger(int valueInit) {
		return valueInit;
	}

	// 判断是否为有效位置（不等于-1）
	public static boolean isExistValue(int index) {
		return index != android.widget.Spinner.INVALID_POSITION;
	}
}
