package com.uc.appstore.common;

/**
 * Body of AppstoreServer's worker thread. About once a second, forever, it asks the service
 * handler for a rescan (message 0) while a package change is pending, and for the seven-day
 * update check (message 2).
 */
final class ServiceWorker implements Runnable {
	final AppstoreServer server;

	ServiceWorker(AppstoreServer server) {
		this.server = server;
	}

	@Override
	public final void run() {
		while (true) {
			// Sleeps first: the service's updater exists only once onCreate has finished.
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (server.rescanPending) {
				server.handler.sendEmptyMessage(0);
			}
			server.handler.sendEmptyMessage(2);
		}
	}
}
