/*
 * Content observer that refreshes its adapter when watched content changes, but only after the
 * boolean preference appinfo_insert_flag reads true. Before refreshing, it gets the shared
 * DownloadManager and logs the event.
 */
package com.uc.appstore.utils.imageloader;

import android.database.ContentObserver;
import android.os.Handler;

import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.DownloadManager;

public final class AppInfoObserver extends ContentObserver
{
	final DownloadAdapter adapter;
	
	public AppInfoObserver(DownloadAdapter adapter, Handler handler)
	{
		super(handler);
		this.adapter = adapter;
	}

	@Override
	public final void onChange(boolean selfChange)
	{
		Boolean isDataInsertSuccess = AppUtils.getBooleanPref(DownloadAdapter.context, "appinfo_insert_flag");
		// getBooleanPref can return null, so a missing preference counts as false and no refresh
		// happens.
		if (isDataInsertSuccess != null && isDataInsertSuccess.booleanValue())
		{
			DownloadManager.getInstance(DownloadAdapter.context);
			DownloadManager.log("DownloadedDataObserver");
			adapter.refresh();
		}
	}
	
}
