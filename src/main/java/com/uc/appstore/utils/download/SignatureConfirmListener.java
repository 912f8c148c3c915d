/*
 * Positive-button listener of the signature mismatch dialog: it clears
 * DownloadManager.allowInstall and asks AppUtils to uninstall the installed package whose
 * signature differed.
 */
package com.uc.appstore.utils.download;

import android.content.Context;
import android.content.DialogInterface;

import com.uc.appstore.utils.AppUtils;

final class SignatureConfirmListener implements DialogInterface.OnClickListener {
    private final DownloadManager manager;
    private final Context context;
    private final String packageName;

    SignatureConfirmListener(DownloadManager dmgr, Context ctx, String packageName) {
        manager = dmgr;
        this.context = ctx;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // A static flag, so the change is seen by every user of DownloadManager in the process.
        DownloadManager.allowInstall = false;
        AppUtils.uninstall(this.context, this.packageName);
    }
}
