/*
 * Broadcast receiver that closes the app: an intent whose action equals BaseActivity.FINISH_ACTION
 * makes it call exitApp(true); it ignores every other action.
 */
package com.uc.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseActivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	BaseActivityReceiver(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (BaseActivity.FINISH_ACTION.equals(intent.getAction())) {
			activity.exitApp(true);
		}
	}
}
