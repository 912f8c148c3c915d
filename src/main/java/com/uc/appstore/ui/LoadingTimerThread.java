package com.uc.appstore.ui;

import com.uc.appstore.common.CustomApplication;

final class LoadingTimerThread extends Thread {
	final LoadingActivity activity;

	LoadingTimerThread(LoadingActivity loadingActivity) {
		activity = loadingActivity;
	}

	@Override
	public final void run() {
		// Loops forever. Once the condition holds, the handler gets a message every second.
		while (true) {
			activity.counter++;
			try {
				sleep(1000L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			// leave the loading screen once the app is ready, or after three seconds
			if (CustomApplication.appReady && !activity.destroyed
					|| activity.counter == 3) {
				activity.handler.sendEmptyMessage(0);
			}
		}
	}
}
