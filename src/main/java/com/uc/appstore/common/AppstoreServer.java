/*
 * Runs as a background service that records the installed and system apps reported by AppUtils in
 * the apk-info content provider, then sends those rows to the server through AppApi.getUpinfoBox
 * and stores the returned items. Each start runs task 0, the local scan; onProgress for task 0
 * builds an UpremindRequest from the stored rows and starts task 1, which writes the server items
 * as app_from_where 1 rows. A package receiver registered in onCreate keeps these rows and the
 * download records in step with installs and removals, and it posts delayed messages to
 * ServiceHandler. The constructor builds the worker thread and handler, and several static flags
 * are shared with other classes.
 */
package com.uc.appstore.common;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.uc.appstore.adapter.LocalAppInfo;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.model.AppItem;
import com.uc.appstore.model.UpremindRequest;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.BitmapDiskCache;
import com.uc.appstore.utils.DigestUtils;
import com.uc.appstore.utils.SignatureUtils;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadNotifier;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class AppstoreServer extends BaseService {

	protected final int localMode = 1;
	protected final int serverMode = 2;
	Handler handler;
	Thread workerThread;
	/**
	 * Set by the package receiver when an app is added or replaced, and cleared by ServiceHandler
	 * once message 0 has started the updater.
	 */
	boolean rescanPending = false;
	public static boolean activityFlag = true;
	public static boolean installChanged;
	public static boolean appListChanged;
	/**
	 * Set by ServiceHandler message 2 after it restarts the scan, then shown and cleared when task
	 * 1 reports progress.
	 */
	protected boolean updateNotificationPending;

	/**
	 * 应用安装/卸载广播
	 */
	private IntentFilter packageFilter;
	private InstallAndUninstallListener packageListener;

	public AppstoreServer() {
		// The worker thread is only created here and is started in onCreate; the no-argument
		// Handler constructor binds the handler to the looper of the constructing thread.
		workerThread = new Thread(new ServiceWorker(this));
		handler = new ServiceHandler(this);
	}

	/*
	 * 存储已安装应用信息
	 */
	private void saveApps(List<PackageInfo> list, int systemAppsFlag) {

		// For each package, the icon is saved to the disk cache, and then one row whose
		// app_from_where is not 1 is inserted or updated by package name; systemAppsFlag reaches
		// the row through AppItem.fromLocalInfo.
		PackageManager packageManager = getPackageManager();
		for (PackageInfo packageinfo : list) {
			ApplicationInfo applicationInfo = packageinfo.applicationInfo;
			String appName = packageManager.getApplicationLabel(applicationInfo).toString();
			String packageName = applicationInfo.packageName;
			String appVersion = packageinfo.versionName;
			int appVersionCode = packageinfo.versionCode;
			Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
			// The icon is saved as a bitmap under the app label; icons that are not BitmapDrawables
			// (adaptive icons) are drawn onto one of their own size. LocalAppInfo below
			// builds the same <cache dir>/<label>.png path, so the two must stay in step.
			Bitmap iconBitmap = (appIcon instanceof BitmapDrawable) ? ((BitmapDrawable) appIcon).getBitmap() : Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			if (!(appIcon instanceof BitmapDrawable)) {
				appIcon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
				appIcon.draw(new Canvas(iconBitmap));
			}
			BitmapDiskCache.save(this, iconBitmap, appName);
			/**存储已安装应用信息Bean**/
			LocalAppInfo appInfo = new LocalAppInfo(appIcon, appName, appVersion, packageName, BitmapDiskCache.getDirectory(this) + File.separator + appName + ".png", new File(applicationInfo.publicSourceDir), appVersionCode);

			Cursor c = null;
			try {
				// app_from_where 1 marks the server update rows written by task 1, so this query
				// sees only the locally recorded entry for the package.
				c = getContentResolver().query(ApkInfoColumns.contentUri, null, "app_package= ? AND app_from_where !=1", new String[] { packageName }, null);
			} catch (Exception e) {
				e.toString();
			}

			/**存储已安装应用信息至数据库**/
			ContentValues apkInfo = AppItem.fromLocalInfo(appInfo, systemAppsFlag);
			if (apkInfo != null) {
				// With no row yet, the app is inserted. Otherwise the row is rewritten only when
				// the stored version code in column 6 differs, and the same non-update row found
				// above is rewritten.
				if (c.getCount() == 0) {
					getContentResolver().insert(ApkInfoColumns.contentUri, apkInfo);
				} else {
					c.moveToFirst();
					if (appInfo.versionCode != c.getInt(6)) {//当有应用版本号发生变化时,更新数据库
						getContentResolver().update(ApkInfoColumns.contentUri, apkInfo, "app_package= ? AND app_from_where !=1", new String[] { packageName });
					}
				}

			}
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Synchronized on the service, so two scans cannot interleave their inserts; installed apps
	 * are stored with flag 0 first, then system apps with flag 2.
	 */
	private synchronized void saveAllApps() {
		List installAppList = AppUtils.getInstalledApps(this);
		List systemAppList = AppUtils.getSystemApps(this);

		saveApps(installAppList, 0);
		saveApps(systemAppList, 2);
	}

	@Override
	public Object execute(int taskType, Object... args)
			throws IOException, JSONException {
		// Called through the TaskRunner with the type set by setTaskType: task 0 rescans local
		// apps, task 1 stores the server's update items for the request in args[0]; both return
		// null.
		switch (taskType) {
		case 0:
			saveAllApps();
			break;

		case 1:
			Cursor c = null;
			// args[0] must be the UpremindRequest built in onProgress for task 0.
			List<AppItem> list = AppApi.getUpinfoBox((UpremindRequest) args[0]).getItems();

			for (AppItem appitem: list) {
				try {
					c = getContentResolver().query(ApkInfoColumns.contentUri, null, "app_package= ? AND app_from_where = 1", new String[] { appitem.getPackageName() }, null);
				} catch (Exception e) {
					e.toString();
					c = null;
				}
				ContentValues data = AppItem.toContentValues(appitem);

				// This code sets app_ingore_update to 0 only when inserting a new server row;
				// updating an existing row does not put that column here.
				if (c.getCount() == 0) {

					data.put("app_ingore_update", 0);
					getContentResolver().insert(ApkInfoColumns.contentUri, data);
				} else {
					c.moveToFirst();

					getContentResolver().update(ApkInfoColumns.contentUri, data, "app_package= ? AND app_from_where = 1", new String[] { appitem.getPackageName() });

				}

				c.close();

			}

			break;

		default:
			break;
		}
		return null;

	}

	@Override
	public void onError(int taskType, String error) {
	}

	/**
	 * 任务回调
	 */
	@Override
	public void onProgress(int taskType, Object... args) {
		// Chains the tasks: after task 0 it turns the local rows (app_from_where 0 or 2) into an
		// update request and starts task 1, and after task 1 it marks the app ready and shows any
		// pending update notification. Whatever the task type, the appinfo_insert_flag preference
		// is set to true afterwards.
		switch (taskType) {

		case 0:
			Cursor cursor = getContentResolver().query(ApkInfoColumns.contentUri, null, "app_from_where = 0 OR app_from_where = 2", null, null);

			UpremindRequest request = new UpremindRequest();
			request.setWidth(CustomApplication.appId);
			request.setHeight(CustomApplication.appKey);
			request.setImei(AppUtils.getImei(this));
			request.setOsid(Build.MODEL);
			request.setUid(AppUtils.getUid(this));
			// The key is a digest of a fixed prefix followed by the request uid, encoded with the
			// platform default charset by getBytes().
			request.setKey(DigestUtils.digest(new StringBuilder("YOUR_PRIVATE_KEY").append(request.getUid()).toString().getBytes()));

			/**生成计算更新签名**/

			String packageName = null;
			String version = null;
			String signature = null;
			try {
				// Columns 3 and 6 are read as package name and version, and each row adds one item
				// together with that package's signature.
				while (cursor.moveToNext()) {
					packageName = cursor.getString(3);
					version = cursor.getString(6);
					signature = SignatureUtils.getSignature(this, packageName);
					request.addItem(packageName, version, signature);
				}

				// initUpdater replaces the runner, so task 1 starts on a new TaskRunner rather
				// than the one that ran task 0.
				initUpdater();
				updater.setTaskType(1);
				updater.startWith(new Object[] { request });

			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();

			break;

		case 1:
			// Marks the app ready once task 1 has reported progress.
			CustomApplication.appReady = true;

			if (updateNotificationPending) {
				DownloadNotifier.getInstance(this).showUpdateNotification();
				updateNotificationPending = false;
			}

		}

		AppUtils.putPref(this, "appinfo_insert_flag", true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		packageFilter = new IntentFilter();
		// Package broadcasts carry the package name in a package: URI, so without this scheme the
		// filter would match none of them.
		packageFilter.addDataScheme("package");

		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");

		//注册应用安装、卸载广播接收器
		packageListener = new InstallAndUninstallListener(this);
		this.registerReceiver(packageListener, packageFilter);

		workerThread.start();

		// BaseService.onCreate creates the updater that onStart uses, so this call must stay.
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageListener);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start command reruns task 0 on the current updater, and onProgress then chains it
		// into task 1.
		updater.setTaskType(0);
		updater.start();
	}

	/**
	 * 应用安装/卸载广播接收器
	 */
	public class InstallAndUninstallListener extends BroadcastReceiver {
		final AppstoreServer server;

		public InstallAndUninstallListener(AppstoreServer server) {
			super();
			this.server = server;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// The package name is the scheme-specific part of the package: URI.
			String packageName = intent.getData().getSchemeSpecificPart();

			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_REPLACED") || intent.getAction().equals("android.intent.action.PACKAGE_INSTALL") || intent.getAction().equals("android.intent.action.PACKAGE_CHANGED")) {
				// On install or replace: flag a rescan as pending, drop the server update row for
				// the package, and clean up its download.
				server.rescanPending = true;

				try {

					server.getContentResolver().delete(ApkInfoColumns.contentUri, "app_package=? AND app_from_where = 1", new String[] { packageName });

				} catch (Exception e) {
				}

				/**删除下载中数据**/
				try {
					String where = "file_package_name=?";
					String[] whereArgs = new String[] { packageName };
					Cursor c = server.getContentResolver().query(DownloadingColumns.downloadedUri, null, where, whereArgs, null);
					while (c.moveToNext()) {
						// The string in column 11 of the download row is passed to both
						// getTaskFile and getTempFile to locate the two files.
						File file = DownloadManager.getInstance(server).getTaskFile(c.getString(11));
						File fileTempDir = DownloadManager.getInstance(server).getTempFile(c.getString(11));
						// The finished file is deleted only while the auto_delete preference is
						// false; the temp file is deleted whenever it exists.
						if (file.exists() && !AppUtils.getBooleanPref(server, "auto_delete")) {
							//删除已被安装的安装文件
							file.delete();
						}
						if (fileTempDir.exists()) {
							//删除已被安装的安装文件
							fileTempDir.delete();
						}
						//删除程序在下载任务管理数据库中存储的数据
						server.getContentResolver().delete(DownloadingColumns.downloadedUri, where, whereArgs);
					}
					c.close();
				} catch (Exception e) {
				}

			}

			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

				try {
					// No app_from_where condition is given, so both the local row and any server
					// row for the package are deleted.
					server.getContentResolver().delete(ApkInfoColumns.contentUri, "app_package=?", new String[] { packageName });
				} catch (Exception e) {

				}

				// Message 1 carries the package name, and ServiceHandler receives it one second
				// later.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = packageName;

				server.handler.sendMessageDelayed(msg, 1 * 1000);
			}
		}
	}
}
