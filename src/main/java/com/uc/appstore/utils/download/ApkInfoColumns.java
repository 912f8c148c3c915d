/*
 * Holds the provider URI for the apkinfo path, which DownLoadDataBase maps to the appinfo table.
 */
package com.uc.appstore.utils.download;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * apk基础数据表
 */
public final class ApkInfoColumns implements BaseColumns{
	
	public static final Uri contentUri = Uri.parse("content://com.vanceinfo.uc/apkinfo");
}
