/*
 * Positive-button listener of the redownload dialog: it removes the app's downloaded row, starts
 * the download again through the manager, then asks the adapter to refresh.
 */
package com.uc.appstore.utils.download;

import android.content.DialogInterface;

import com.uc.appstore.model.AppDetails;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

final class RedownloadConfirmListener implements DialogInterface.OnClickListener {
    private final DownloadManager manager;
    private final AppDetails appDetails;
    private final DownloadAdapter callback;

    RedownloadConfirmListener(DownloadManager dmgr, AppDetails appDetails,
                              DownloadAdapter callback) {
        this.manager = dmgr;
        this.appDetails = appDetails;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The id is not quoted here, unlike the quoted where clauses in DownloadManager.
        String where = "file_app_id" + " = " + appDetails.getAppId();
        try {
            manager.context.getContentResolver().delete(
                    DownloadingColumns.downloadedUri, where, null);
        } catch (Exception ex) {
            // A failed delete is ignored, so the redownload still proceeds.
            ex.toString();
        }
        manager.download(appDetails);
        if (callback != null) {
            // The adapter is optional; a null callback skips the refresh.
            callback.refresh();
        }

    }
}
