/*
 * Holds the provider URI for the systemlog table, which is match code 5.
 */
package com.uc.appstore.utils.download;

import android.net.Uri;

/**
 * 系统相关日志记录
 */
public final class SystemLogColumns {
	
	public static final Uri systemLogUri = Uri.parse("content://com.vanceinfo.uc/systemlog");
}
