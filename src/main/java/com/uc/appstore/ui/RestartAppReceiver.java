/*
 * Receiver that restarts the app on the action "restart_app". It searches the application's
 * activity list for the first BaseActivity and calls exitApp(false) on it. It then launches
 * MainTabActivity and finishes the temporary restart activity.
 */
package com.uc.appstore.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class RestartAppReceiver extends BroadcastReceiver {
	final TempRestartActivity activity;

	RestartAppReceiver(TempRestartActivity restartActivity) {
		activity = restartActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("restart_app".equals(intent.getAction())) {
			BaseActivity baseActivity = null;
			List<Activity> actList = activity.app.getActivities();
			if (actList != null && actList.size() > 0) {
				for (int i = 0; i < actList.size(); i++) {
					Activity ac = actList.get(i);
					if (ac instanceof BaseActivity) {
						baseActivity = (BaseActivity) ac;
						break;
					}
				}
				// With no BaseActivity open, the exit is skipped but the relaunch still happens.
				if (baseActivity != null) {
					baseActivity.exitApp(false);
				}
			}
			Intent launchIntent = new Intent(context,
					MainTabActivity.class);
			activity.startActivity(launchIntent);
			activity.finish();
		}
	}
}
