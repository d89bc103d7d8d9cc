package com.iflytek.yd.text;

/**
 * string操作类.
 * 
 */
public class StringUtils {
	/**
	 * 判断是否为空字符串
	 * 
	 * @param s 待判断的字符串
	 * @return s为null或空串时为true，否则返回false。
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * convert string to int
	 * @param str string to convert
	 * @return return 0 if input string is null or not a valid integer.
	 */
	public static int toInt(String str) {
		// Null, non-numeric and out-of-int-range input all give 0, the same result as "0".
		int val = 0;
		if (str != null) {
			try {
				val = Integer.parseInt(str);
			} catch (NumberFormatException e) {

			}
		}
		return val;
	}

}
