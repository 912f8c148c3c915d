package com.uc.appstore.ui;

final class AdapterUpdateThread extends Thread {
	final MainTabActivity activity;

	AdapterUpdateThread(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public final void run() {
		// Posts what 0 to imageRefreshHandler about once a second, until MainTabActivity.onDestroy
		// interrupts it.
		while (true) {
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
			activity.imageRefreshHandler.sendEmptyMessage(0);
		}
	}
}
