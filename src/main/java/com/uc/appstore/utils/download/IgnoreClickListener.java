/*
 * Negative-button listener of the signature mismatch dialog; its onClick body is empty, so no
 * install takes place.
 */
package com.uc.appstore.utils.download;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
    private final DownloadManager manager;

    IgnoreClickListener(DownloadManager dmgr) {
        manager = dmgr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
