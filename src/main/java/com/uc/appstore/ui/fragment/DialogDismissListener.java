/*
 * Implements the dismiss callback for the update dialog: when the dialog's ignored flag is false,
 * it stores the current time in milliseconds under update_dismiss_time through AppUtils.
 */
package com.uc.appstore.ui.fragment;

import android.content.DialogInterface;

import com.uc.appstore.utils.AppUtils;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final UpdateDialogFragment dialog;

    DialogDismissListener(UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }

    // Remembers when the update dialog was dismissed without confirming.
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!this.dialog.ignored) {
            AppUtils.putLong(this.dialog.getActivity(), "update_dismiss_time",
                    System.currentTimeMillis());
        }
    }
}
