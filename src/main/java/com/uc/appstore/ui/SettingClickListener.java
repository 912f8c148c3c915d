/*
 * Click listener that opens SettingActivity through startActivityForResult with request code 0.
 */
package com.uc.appstore.ui;

import android.content.Intent;
import android.view.View;

final class SettingClickListener implements View.OnClickListener {
	final BaseActivity activity;

	SettingClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivityForResult(new Intent(activity,
				SettingActivity.class), 0);
	}
}
