/*
 * Encrypts request parameter text by passing it straight to DesUtil.encrypt.
 */
package com.welnerel.utils;

import com.mirolio.ncmerchant.http.DesUtil;

/**
 * 请求参数加密，与 DesUtil 同一算法和密钥
 */
public class CDesUtil {

	public static String encrypt(String text) {
		return DesUtil.encrypt(text);
	}
}
