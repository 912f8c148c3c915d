package com.uc.appstore.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.uc.appstore.R;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.utils.AppUtils;

final class ClearCacheListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	ClearCacheListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Counts confirmed cache clears in the clear_count pref.
		int count = AppUtils.getPrefInt(activity,
				"clear_count");
		AppUtils.putPref(activity, "clear_count",
				count + 1);
		// The result of getInstance is discarded; only resetState acts.
		TaskManager.getInstance();
		TaskManager.resetState();
		// progressDialog is stored on the activity before clearCacheRunner starts.
		activity.progressDialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.clear_progress));
		activity.clearCacheRunner.start();
	}
}
