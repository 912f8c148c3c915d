/*
 * Watches the downloading URI for DetailImagePagerAdapter. Each change writes a log line and sets
 * the adapter's refreshed flag, which isRefreshed reports until clearRefreshed resets it. This
 * observer never calls the listener.
 */
package com.uc.appstore.adapter;

import android.database.ContentObserver;
import android.os.Handler;

import com.uc.appstore.utils.download.DownloadManager;

public final class DownloadingObserver extends ContentObserver {
    final DetailImagePagerAdapter adapter;

    public DownloadingObserver(DetailImagePagerAdapter detailImagePagerAdapter, Handler handler) {
        super(handler);
        this.adapter = detailImagePagerAdapter;
    }

    @Override
    public final void onChange(boolean selfChange) {
        DownloadManager.getInstance(this.adapter.context);
        DownloadManager.log("DownloadingDataObserver");
        this.adapter.refreshed = true;
    }
}
