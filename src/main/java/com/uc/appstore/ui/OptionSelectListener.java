package com.uc.appstore.ui;

import android.content.DialogInterface;

import com.uc.appstore.common.TaskManager;

final class OptionSelectListener implements
		android.content.DialogInterface.OnClickListener {
	final SettingActivity activity;

	OptionSelectListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// i is the zero-based item index, so item 0 sets a count of 1.
		activity.countText.setText((new StringBuilder()).append(i + 1)
				.toString());
		activity.downloadSettings.setDownloadCount(i + 1);
		// Results of getInstance and getApplicationContext are discarded; only resetState acts.
		TaskManager.getInstance();
		activity.getApplicationContext();
		TaskManager.resetState();
	}
}
