/*
 * Null-tolerant emptiness checks for strings and arrays.
 */
package com.uc.appstore.utils;

/**
 * 字符串工具类
 */
public final class StringUtils {

	/** null 或 "" 时为true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 数组非null且至少有一个元素时为true */
	public static boolean isNotEmpty(Object[] array) {
		return array != null && array.length > 0;
	}

	/** 每个参数都不为空时为true */
	public static boolean allNotEmpty(String... strs) {
		// With no arguments the loop never runs and the result is true; a null varargs array would
		// throw.
		for (String str : strs) {
			if (isEmpty(str)) {
				return false;
			}
		}
		return true;
	}
}
