/*
 * Content observer for the downloading data that only sets its adapter's downloading flag; it
 * never refreshes. Readers check isDownloading and clear the flag with resetDownloading.
 */
package com.uc.appstore.utils.imageloader;

import android.database.ContentObserver;
import android.os.Handler;

import com.uc.appstore.utils.download.DownloadManager;

public final class DownloadingObserver extends ContentObserver
{
	final DownloadAdapter adapter;
	
	public DownloadingObserver(DownloadAdapter adapter, Handler handler)
	{
		super(handler);
		this.adapter = adapter;
	}

	@Override
	public final void onChange(boolean selfChange)
	{
		DownloadManager.getInstance(DownloadAdapter.context);
		DownloadManager.log("DownloadingDataObserver");
		adapter.downloading = true;
	}
}
