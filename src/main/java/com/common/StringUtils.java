/*
 * Null-safe checks for text, null references and non-empty collections.
 */
package com.common;

import java.util.Collection;

public class StringUtils {

	public static boolean hasText(Object srcString) {
		// Uses toString, so it also accepts a StringBuffer or any other CharSequence; null and
		// empty text both give false.
		return srcString != null && srcString.toString().length() > 0;
	}

	public static boolean isObjNotNull(Object object) {
		return object != null;
	}

	@SuppressWarnings("rawtypes")
	public static boolean hasChildren(Collection collection) {
		return collection != null && !collection.isEmpty();
	}
}
