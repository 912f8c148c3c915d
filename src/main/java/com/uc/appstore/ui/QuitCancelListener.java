/*
 * Cancel button of the quit dialog: it does nothing, so the dialog just closes and the app keeps
 * running.
 */
package com.uc.appstore.ui;

import android.content.DialogInterface;

final class QuitCancelListener implements DialogInterface.OnClickListener {
	final QuitClickListener clickListener;

	QuitCancelListener(
			QuitClickListener onClickListener) {
		clickListener = onClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
