/*
 * Handles the ignore button: it leaves ignored false and dismisses, so the dismiss listener then
 * records the dismiss time.
 */
package com.uc.appstore.ui.fragment;

import android.view.View;

final class IgnoreClickListener implements View.OnClickListener {
    final UpdateDialogFragment dialog;

    IgnoreClickListener(UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.ignored = false;
        this.dialog.dismiss();
    }
}
