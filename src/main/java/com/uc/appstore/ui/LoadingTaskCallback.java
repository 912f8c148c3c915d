/*
 * Task callback for LoadingActivity: execute deletes the app store directory if it exists and
 * returns null. onError and onProgress both start the AppstoreServer service and then
 * loaderThread, so startup continues either way.
 */
package com.uc.appstore.ui;

import android.content.Intent;

import com.uc.appstore.common.AppstoreServer;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.callback.TaskCallback;
import com.uc.appstore.utils.imageloader.AppStorage;

import java.io.File;

final class LoadingTaskCallback implements TaskCallback {
	final LoadingActivity activity;

	LoadingTaskCallback(LoadingActivity loadingActivity) {
		activity = loadingActivity;
	}

	@Override
	public final Object execute(int iWhat, Object... args) {
		File appDir = AppStorage.getAppStoreDir();
		if (appDir.exists()) {
			AppUtils.deleteFile(appDir);
		}
		return null;
	}

	@Override
	public final void onError(int iWhat, String error) {
		Intent service = new Intent(activity, AppstoreServer.class);
		activity.startService(service);
		// A Thread starts only once; a second start throws IllegalThreadStateException.
		activity.loaderThread.start();
	}

	@Override
	public final void onProgress(int iWhat, Object... args) {
		Intent service = new Intent(activity, AppstoreServer.class);
		activity.startService(service);
		activity.loaderThread.start();
	}
}
