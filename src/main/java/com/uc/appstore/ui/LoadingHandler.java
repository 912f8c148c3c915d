/*
 * Handles any message by starting MainTabActivity and finishing LoadingActivity; the message
 * contents are ignored.
 */
package com.uc.appstore.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
	final LoadingActivity activity;

	LoadingHandler(LoadingActivity loadingActivity) {
		activity = loadingActivity;
	}

	@Override
	public final void dispatchMessage(Message message) {
		activity.startActivity(new Intent(activity, MainTabActivity.class));
		activity.finish();
	}

}
