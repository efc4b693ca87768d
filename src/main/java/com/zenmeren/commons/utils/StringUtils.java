/*
 * Treats null and the zero-length string alike as empty; whitespace alone is not empty.
 */
package com.zenmeren.commons.utils;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
