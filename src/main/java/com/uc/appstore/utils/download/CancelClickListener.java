/*
 * Negative-button listener of the redownload dialog in DownloadManager; its onClick body is empty,
 * so the click only closes the dialog.
 */
package com.uc.appstore.utils.download;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final DownloadManager manager;

    CancelClickListener(DownloadManager dmgr) {
        this.manager = dmgr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
