/*
 * Handles message what 0 by calling the activity's reloadUpdateState; any other what is ignored.
 */
package com.uc.appstore.ui;

import android.os.Handler;
import android.os.Message;

final class MainTabHandler extends Handler {
	final MainTabActivity activity;

	MainTabHandler(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public final void dispatchMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.reloadUpdateState();
			break;
		}
	}
}
