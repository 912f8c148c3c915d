package com.uc.appstore.ui;

import com.uc.appstore.common.CustomApplication;

final class LoadingTimerThread extends Thread {
	final LoadingActivity activity;

	LoadingTimerThread(LoadingActivity loadingActivity) {
		activity = loadingActivity;
	}

	@Override
	public final void run() {
		// Loops until the activity is gone or the handler has been sent its one message.
		while (!activity.destroyed) {
			activity.counter++;
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// leave the loading screen once the app is ready, or after three seconds
			if (!activity.destroyed && (CustomApplication.appReady
					|| activity.counter >= 3)) {
				activity.handler.sendEmptyMessage(0);
				break;
			}
		}
	}
}
