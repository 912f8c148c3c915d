/*
 * Reacts to package broadcasts by clearing stored APK info for the package, and on install,
 * replace or change it also deletes that package's downloaded and temporary files and download
 * records. Both branches then start AppstoreServer if it is not running, set its static change
 * flags, and rebroadcast a custom action carrying the package name and an install or uninstall
 * flag.
 */
package com.uc.appstore.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.io.File;

public class InstallAndUninstallReceiver extends BroadcastReceiver {

	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		// The intent data is a package: URI, so its scheme-specific part is the bare package name,
		// e.g. "com.example.app" from "package:com.example.app".
		String packageName = intent.getData().getSchemeSpecificPart();
		// Added, replaced, install and changed all take the install path; removal takes the second
		// branch, and any other action does nothing.
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)
				|| intent.getAction().equalsIgnoreCase(
						Intent.ACTION_PACKAGE_REPLACED)
				|| intent.getAction().equalsIgnoreCase(
						Intent.ACTION_PACKAGE_INSTALL)
				|| intent.getAction().equalsIgnoreCase(
						Intent.ACTION_PACKAGE_CHANGED)) {
			try {

				// A failure here is swallowed so the download cleanup below still runs.
				context.getContentResolver().delete(
						ApkInfoColumns.contentUri,
						"app_package=?",
						new String[] { packageName });

			} catch (Exception e) {
				// not an update app
			}
			try {
				String where = "file_package_name=?";
				String[] whereArgs = new String[] { packageName };
				Log.w("Test", "SSSSSSSSSS" + where);
				// Any failure here, including a null cursor reaching moveToNext, lands in the
				// catch and skips the rest of the cleanup.
				Cursor cursor = context.getContentResolver().query(
						DownloadingColumns.downloadedUri, null, where, whereArgs, null);
				while(cursor.moveToNext()) {
					// column 11 holds the download URI
					File downloadFile = DownloadManager.getInstance(
							context).getTaskFile(cursor.getString(11));

					File tempDownloadFile = DownloadManager.getInstance(
							context).getTempFile(cursor.getString(11));
					// The finished file is deleted only while the auto_delete preference is false;
					// the temp file is deleted whenever it exists.
					if (downloadFile.exists() && !AppUtils.getBooleanPref(context, "auto_delete"))
						downloadFile.delete();
					if (tempDownloadFile.exists())
						tempDownloadFile.delete();
					// This removes every download row for the package; each row's files are cleaned
					// up above.
					context.getContentResolver().delete(
							DownloadingColumns.downloadedUri,
							where, whereArgs);
				}
				cursor.close();

			} catch (Exception e) {
				// not a downloaded app
			}
			// The extra tells the service it was started by a package change.
			if (!AppUtils.isServiceRunning(context, AppstoreServer.class
					.getName())) {
				Intent service = new Intent(context, AppstoreServer.class);
				service.putExtra("isInstallOrUninstall", true);
				context.startService(service);
			}

			// Static flags read through AppstoreServer, marking installed state and the app list
			// as changed.
			AppstoreServer.installChanged = true;
			AppstoreServer.appListChanged = true;

			// Listeners get the package name with isInstall=true; removal sends the same action
			// with isUninstall instead.
			Intent installOrUninstall = new Intent();
			installOrUninstall
					.setAction("com.uc.appstore.installOrUninstallListener");
			installOrUninstall.putExtra("packageName", packageName);
			installOrUninstall.putExtra("isInstall", true);
			context.sendBroadcast(installOrUninstall);
		} else if (intent.getAction().equalsIgnoreCase(
				Intent.ACTION_PACKAGE_REMOVED)) {
			try {
				// On removal only the APK info row is cleared; download records and files are left
				// as they are.
				context.getContentResolver().delete(
						ApkInfoColumns.contentUri,
						"app_package=?",
						new String[] { packageName });
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(!AppUtils.isServiceRunning(context, AppstoreServer.class.getName())) {
				Intent service = new Intent(context, AppstoreServer.class);
				service.putExtra("isInstallOrUninstall", true);
				context.startService(service);
			}

			AppstoreServer.installChanged = true;

			AppstoreServer.appListChanged = true;

			Intent installOrUninstall = new Intent();
			installOrUninstall
					.setAction("com.uc.appstore.installOrUninstallListener");
			installOrUninstall.putExtra("packageName", packageName);
			installOrUninstall.putExtra("isUninstall", true);
			context.sendBroadcast(installOrUninstall);
		}
	}
}
