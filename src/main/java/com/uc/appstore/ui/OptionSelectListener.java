/*
 * Dialog choice handler: index i is zero-based, so picking the first item (0) yields count 1. That
 * count is shown in countText and stored through setDownloadCount, and then TaskManager state is
 * reset.
 */
package com.uc.appstore.ui;

import android.content.DialogInterface;

import com.uc.appstore.common.TaskManager;

final class OptionSelectListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	OptionSelectListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		activity.countText.setText(String.valueOf(i + 1));
		activity.downloadSettings.setDownloadCount(i + 1);
		// The result of getInstance is discarded; only resetState acts.
		TaskManager.getInstance();
		TaskManager.resetState();
	}
}
