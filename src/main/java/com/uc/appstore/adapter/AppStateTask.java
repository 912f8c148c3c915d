/*
 * Works out which download or install state one app row is in and posts the result to the owning
 * UpdateAdapter's handler; when taken from taskQueue by StateTaskThread it runs on that worker
 * thread. Four content-provider queries run first: apk rows for the package with app_from_where
 * other than 1 and equal to 1, and downloaded and downloading rows for the app id. Checks go in a
 * fixed priority (downloading, then downloaded, then installed), and exactly one message is sent,
 * carrying this task as obj so the handler reads the fields filled in here.
 */
package com.uc.appstore.adapter;

import android.database.Cursor;
import android.os.Message;

import com.uc.appstore.model.AppDetails;
import com.uc.appstore.utils.StringUtils;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadingColumns;

final class AppStateTask implements Runnable {
	public String updateVersionName;

	final UpdateAdapter owner;
	public AppViewHolder viewHolder;
	public AppDetails appDetails;

	public int state;
	public int downloadingSize;

	public int totalSize;

	public String localVersionName;

	public String fileSizeStr;
	public String localCode;
	public String updateCode;

	public AppStateTask(UpdateAdapter owner, AppViewHolder viewHolder,
			AppDetails appDetails) {
		this.owner = owner;
		this.viewHolder = viewHolder;
		this.appDetails = appDetails;
		fileSizeStr = appDetails.getSize();
	}

	@Override
	public final void run() {
		// An empty package name is replaced with a placeholder so the selection argument is never
		// null; if no apk row matches, control ends at what=5.
		String packageName = StringUtils.isEmpty(appDetails.getPackageName()) ? "package name is null"
				: appDetails.getPackageName();
		String[] packageArgs = new String[] { packageName };

		String apkSelection = "app_package=?"
				+ " AND app_from_where != 1";

		String localSelection = "app_package=?"
				+ " AND app_from_where = 1";

		String[] appIdArgs = new String[] { String.valueOf(appDetails.getAppId()) };

		String downloadedSelection = "file_app_id=?";

		String downloadingSelection = "file_app_id=?";

		Cursor apkCursor = UpdateAdapter.context.getContentResolver().query(
				ApkInfoColumns.contentUri, null, apkSelection, packageArgs, null);

		Cursor localcursor = UpdateAdapter.context.getContentResolver().query(
				ApkInfoColumns.contentUri, null, localSelection, packageArgs, null);
		Cursor downloadedCursor = UpdateAdapter.context.getContentResolver()
				.query(DownloadingColumns.downloadedUri, null,
						downloadedSelection, appIdArgs, null);

		Cursor downloadingCursor = UpdateAdapter.context.getContentResolver().query(
				DownloadingColumns.downloadingUri, null, downloadingSelection,
				appIdArgs, null);

		// One Message is obtained and only one branch below sends it, each setting obj to this.
		Message m = Message.obtain();
		if (downloadingCursor.getCount() != 0) {// file is downloading
			downloadingCursor.moveToFirst();
			// Columns 3, 5 and 4 are read as state, downloaded size and total size, the same
			// columns DownloadAdapter binds to its progress bars; these indices must match the
			// provider's column order.
			state = downloadingCursor.getInt(3);
			downloadingSize = downloadingCursor.getInt(5);
			totalSize = downloadingCursor.getInt(4);
			m.what = 0;
			m.obj = this;
			owner.handler.sendMessage(m);
		} else if (downloadedCursor.getCount() != 0) {// file downloaded, but
														// not installed
			downloadedCursor.moveToFirst();
			m.what = 1;
			m.obj = this;
			owner.handler.sendMessage(m);
		} else {
			if (apkCursor.getCount() != 0) { // app installed
				apkCursor.moveToFirst();
				// localVersionName is set only on this path; other messages leave it at its
				// previous value.
				localVersionName = apkCursor.getString(8);

				// what=7 when a row with app_from_where = 1 also exists for the package, otherwise
				// what=6.
				if (localcursor.getCount() != 0) {
					m.what = 7;
					m.obj = this;
					owner.handler.sendMessage(m);

				} else {
					m.what = 6;
					m.obj = this;
					owner.handler.sendMessage(m);
				}
			} else {// need to install
				m.what = 5;
				m.obj = this;
				owner.handler.sendMessage(m);
			}
		}

		// Cursors close only after the message is sent, so the handler must use the task's fields,
		// not these cursors.
		apkCursor.close();
		downloadedCursor.close();
		downloadingCursor.close();
		localcursor.close();
	}

	@Override
	public String toString() {
		return "StateTask [updateVersionName=" + updateVersionName
				+ ", viewHolder=" + viewHolder + ", appDetails=" + appDetails
				+ ", state=" + state + ", downloadingSize=" + downloadingSize
				+ ", totleSize=" + totalSize + ", localVersionName="
				+ localVersionName + ", fileSizeStr=" + fileSizeStr
				+ ", localCode=" + localCode + ", updateCode=" + updateCode
				+ "]";
	}

}
