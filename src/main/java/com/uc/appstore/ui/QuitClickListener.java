/*
 * Click listener that asks before quitting. It builds an alert with the quit title and message,
 * wires confirm to QuitConfirmListener and cancel to QuitCancelListener, and gives each one this
 * listener so they can reach the activity.
 */
package com.uc.appstore.ui;

import android.app.AlertDialog;
import android.view.View;

import com.uc.appstore.R;

final class QuitClickListener implements View.OnClickListener {
	final BaseActivity activity;

	QuitClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setTitle(R.string.quit);
		alertBuilder.setMessage(R.string.quit_message);
		alertBuilder.setPositiveButton(R.string.download_sure,
				new QuitConfirmListener(this));
		alertBuilder.setNegativeButton(R.string.download_cancle,
				new QuitCancelListener(this));
		alertBuilder.create().show();
	}
}
