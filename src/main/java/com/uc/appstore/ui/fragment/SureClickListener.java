/*
 * Handles the confirm button: it queues the dialog's updateInfo with the DownloadManager and sets
 * ignored to true before dismissing. The dismiss path reads that flag and then skips storing the
 * time.
 */
package com.uc.appstore.ui.fragment;

import android.view.View;

import com.uc.appstore.utils.download.DownloadManager;

final class SureClickListener implements View.OnClickListener {
    final UpdateDialogFragment dialog;

    SureClickListener(UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DownloadManager dm = DownloadManager.getInstance(dialog.getActivity());
       dm.download(dialog.updateInfo);
       dialog.ignored = true;
       dialog.dismiss();
       
    }
}
