/*
 * Dialog button handler that does nothing; the stored activity reference is never read.
 */
package com.uc.appstore.ui;

import android.content.DialogInterface;

final class SettingNoopListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	SettingNoopListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
