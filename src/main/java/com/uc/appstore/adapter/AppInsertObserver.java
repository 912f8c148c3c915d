/*
 * Content observer that DetailImagePagerAdapter registers for both the downloaded and the APK-info
 * URIs. On a change it asks the adapter's listener to refresh, but only when the boolean
 * preference appinfo_insert_flag is true; otherwise it ignores the change.
 */
package com.uc.appstore.adapter;

import android.database.ContentObserver;
import android.os.Handler;

import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.DownloadManager;

public final class AppInsertObserver extends ContentObserver {
    final DetailImagePagerAdapter adapter;

    public AppInsertObserver(DetailImagePagerAdapter detailImagePagerAdapter, Handler handler) {
        super(handler);
        this.adapter = detailImagePagerAdapter;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Boolean insertFlag = AppUtils.getBooleanPref(this.adapter.context, "appinfo_insert_flag");
        // A null preference value is treated the same as false.
        if (insertFlag != null && insertFlag.booleanValue()) {
            DownloadManager.getInstance(this.adapter.context);
            DownloadManager.log("DownloadedDataObserver");
            if (this.adapter.listener != null) {
                this.adapter.listener.onRefresh();
            }
        }
    }
}
