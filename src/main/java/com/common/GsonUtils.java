/*
 * Parses JSON into an instance of the given class through one Gson instance shared by every
 * caller.
 */
package com.common;

import com.google.gson.Gson;

public class GsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * json 字符串转成对象
	 */
	public static <T> T GsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
