/*
 * A new formatter per call, so concurrent callers share no state; the default time zone applies.
 */
package com.uc.appstore.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化，前10个字符为日期
 */
public final class DateFormatter {

	/** 格式 yyyy-MM-dd HH:mm:ss */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
