/*
 * Handler that answers every message, whatever its what value, by logging and calling its
 * adapter's refresh on the looper it was created on.
 */
package com.uc.appstore.utils.imageloader;

import android.os.Handler;
import android.os.Message;

import com.uc.appstore.utils.download.DownloadManager;

final class DownloadHandler extends Handler
{
	final DownloadAdapter adapter;
	
	DownloadHandler(DownloadAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		
		DownloadManager.log("mDonwLoadApapter.notifyDataSetChanged()");
		adapter.refresh();
		
	}
}
