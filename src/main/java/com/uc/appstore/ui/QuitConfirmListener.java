/*
 * Confirm button of the quit dialog: it reaches the activity through the QuitClickListener that
 * built it and calls exitApp(true).
 */
package com.uc.appstore.ui;

import android.content.DialogInterface;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
	final QuitClickListener clickListener;

	QuitConfirmListener(
			QuitClickListener onClickListener) {
		clickListener = onClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		clickListener.activity.exitApp(true);
	}
}
