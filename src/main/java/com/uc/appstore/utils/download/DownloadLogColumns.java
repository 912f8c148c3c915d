/*
 * Holds the provider URI for the downloadlog table, which is match code 4.
 */
package com.uc.appstore.utils.download;

import android.net.Uri;

/**
 * 下载日志
 */
public final class DownloadLogColumns {
	public static final Uri downloadLogUri = Uri.parse("content://com.vanceinfo.uc/downloadlog");
}
