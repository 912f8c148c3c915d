package com.uc.appstore.ui;

final class AdapterUpdateThread extends Thread {
	final MainTabActivity activity;

	AdapterUpdateThread(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public final void run() {
		// Posts what 0 to statsHandler about once a second, until MainTabActivity.onDestroy
		// interrupts it.
		while (true) {
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
			activity.statsHandler.sendEmptyMessage(0);
		}
	}
}
