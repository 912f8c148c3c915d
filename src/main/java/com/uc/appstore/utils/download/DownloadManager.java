/*
 * Coordinates app package downloads through a process-wide singleton. Each task is recorded as a
 * row in a downloading table or a downloaded table, reached through the content resolver and keyed
 * by file_app_id, while its file lives under the configured download directory, named by app id.
 * startDownload uses those rows and the file on disk to decide whether to resume, restart, or pass
 * a finished file to DownloadHandler. New work goes through queueInfo, which puts a DownloadTask
 * on taskQueue and starts DownloadWorker threads up to maxThreads. DownloadHandler and the dialog
 * listeners call back into the package-visible fields and into getTaskFile, copyToTemp and
 * checkSignatureAndInstall.
 */
package com.uc.appstore.utils.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.uc.appstore.R;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.SignatureUtils;
import com.uc.appstore.utils.StringUtils;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载管理类
 *
 */
public final class DownloadManager {
	/**
	 * SignatureConfirmListener sets this to false before it asks for an uninstall.
	 */
	public static boolean allowInstall = true;
	private final String logTag = "DownLoader";
	/**
	 * Package-visible so that DownloadHandler and the dialog listeners can reach the content
	 * resolver and resources through it.
	 */
	Context context;
	DownloadNotifier notifier;
	DownloadSettings config;
	/**
	 * Set by the first getInstance call and kept for the life of the process.
	 */
	private static DownloadManager instance;
	/**
	 * The maximum number of download threads allowed.
	 */
	int maxThreads;
	/**
	 * Read once in the constructor; getTaskFile asks config again on each call, so the two can
	 * differ if the setting changes.
	 */
	String downloadDir;
	/**
	 * A Vector shared by queueInfo, notifyThreads and the handler's code 4; it is pruned of ended
	 * workers before maxThreads is checked.
	 */
	List<DownloadWorker> threads;
	/**
	 * These codes are stored in the filestate column and compared in SQL where clauses and in
	 * dispatchState.
	 */
	final int stateWaiting = 0;
	final int stateDownloading = 1;
	final int stateFinished = 2;
	final int statePaused = 3;
	final int stateFailed = 4;
	final int stateConnecting = 5;
	/**
	 * Volatile so that a change made on one thread is seen by the download worker threads;
	 * isCancelled returns it.
	 */
	volatile boolean cancelled = false;
	/**
	 * The download queue
	 */
	BlockingQueue<DownloadTask> taskQueue = new LinkedBlockingQueue<DownloadTask>();
	/**
	 * Holds app ids marked by stopWaiting; startDownload removes a matching key and then does not
	 * queue the task.
	 */
	Hashtable<String, Object> pendingMap = new Hashtable<String, Object>();
	private final boolean autoRetry = true;
	private int retryCount = -1;
	/**
	 * Built in the constructor, so it delivers messages on the thread that first called
	 * getInstance.
	 */
	Handler uiHandler = null;

	protected boolean busy = false;

	/**
	 * No worker exists when the singleton is first built, so any row left as downloading,
	 * connecting or waiting is stale; the three updates set such rows to paused so that
	 * dispatchState resumes them through startDownload.
	 */
	private DownloadManager(Context ctx) {
		context = ctx;
		notifier = DownloadNotifier.getInstance(context);
		config = new DownloadSettings(ctx);
		downloadDir = config.getDownloadDir(ctx);
		maxThreads = config.getDownloadCount();
		threads = new Vector();
		ContentValues values = new ContentValues();
		values.put("filestate", statePaused);
		ctx.getContentResolver().update(DownloadingColumns.downloadingUri,
				values, "filestate=" + stateDownloading,
				null);
		ctx.getContentResolver().update(DownloadingColumns.downloadingUri,
				values, "filestate=" + stateConnecting, null);
		ctx.getContentResolver().update(DownloadingColumns.downloadingUri,
				values, "filestate=" + stateWaiting, null);
		// Handler's no-argument constructor binds to the current thread's Looper, so the first
		// getInstance call must come from a thread that has one.
		uiHandler = new DownloadHandler(this);
	}

	/**
	 * Only the context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public static DownloadManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new DownloadManager(ctx);
		}
		return instance;
	}

	/**
	 * Only package name, state and URL go into the download log, which DownloadHandler writes on
	 * finish and on failure.
	 */
	static ContentValues toAppValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("app_package_name", info.packageName);
		values.put("app_download_state", info.status);
		values.put("app_download_url", info.downloadUrl);
		return values;
	}

	/**
	 * Checks if the downloaded file is up to date.
	 *
	 * @param cur         the cursor positioned at the current file
	 * @param appDetails appdetail info
	 * @return the result of the up to date check
	 */
	private static boolean isUpToDate(Cursor cur, AppDetails appDetails) {
		// Column 8 holds the stored version code and column 2 the stored package URL, so the
		// cursor must come from a query that returns every column in table order.
		String fileversionCode = cur.getString(8);
		String oldPackageUrl = cur.getString(2);
		String packageUrl = appDetails.getPackageUrl();
		boolean isSameAfterUpdate = false;
		// The check is true only when both URLs are non-empty and equal and the stored version is
		// at least the requested one; for example, stored "12" against requested "11" is true,
		// while an unparsable version stays false because the exception is swallowed.
		if (!TextUtils.isEmpty(oldPackageUrl) && !TextUtils.isEmpty(packageUrl)) {
			isSameAfterUpdate = oldPackageUrl.equals(packageUrl);
		}
		boolean greaterThanLocalVersion = false;
		try {
			greaterThanLocalVersion = Integer.valueOf(fileversionCode) >= Integer.valueOf(appDetails.getVersionCode());
		} catch (Exception ex) {

		}

		return isSameAfterUpdate && greaterThanLocalVersion;
	}

	/**
	 * Gets a content values object of the object values of the DownloadInfo.
	 *
	 * @param info the DownloadInfo being converted
	 * @return the resulting ContentValues object
	 */
	public static ContentValues toContentValues(DownloadInfo info) {
		// These column names make up the downloading and downloaded row layout; fileid holds the
		// version code.
		ContentValues values = new ContentValues();
		values.put("filename", info.appName);
		values.put("fileurl", info.downloadUrl);
		values.put("filestate", info.status);
		values.put("filetotalsize", info.totalSize);
		values.put("filedownloadsize", info.downloadedSize);
		values.put("filedownloadspeed", info.speed);
		values.put("filetype", info.fileType);
		values.put("fileid", info.versionCode);
		values.put("icon_url", info.iconUrl);
		values.put("file_package_name", info.packageName);
		values.put("file_app_id", info.appId);
		values.put("file_signature", info.signature);

		return values;
	}

	private void queueInfo(DownloadInfo info) {
		// The queue is an unbounded LinkedBlockingQueue, so put does not block in practice.
		DownloadTask task = new DownloadTask(this, info);
		try {
			taskQueue.put(task);
			log("mThreadQueue.size()=" + threads.size());
			threads.removeIf(w -> !w.isAlive());
			// A new worker starts only while fewer than maxThreads are alive; with maxThreads 2
			// and two live workers, the task just stays in taskQueue.
			if (maxThreads > threads.size()) {
				DownloadWorker worker = new DownloadWorker(this);
				threads.add(worker);
				worker.start();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Runs after every enqueue attempt, even when put was interrupted.
		scanCache();

	}

	public void startDownload(AppDetails appDetails) {
		// With no download directory, the handler gets code 3 (no sdcard toast) and nothing is
		// recorded.
		if (StringUtils.isEmpty(downloadDir)) {

			uiHandler.sendEmptyMessage(3);
			return;
		}
		Cursor cur = null;
		if (appDetails != null) {
			// First looks for a finished record; a cursor with no rows is closed and set to null
			// so the null checks below choose the branch.
			cur = context.getContentResolver().query(DownloadingColumns.downloadedUri, null, buildAppIdWhere(appDetails), null, null);
			if (!cur.moveToFirst()) {
				cur.close();
				cur = null;
			}

		}

		if (cur == null) {
			Cursor downloadingCursor = null;
			if (appDetails != null) {
				downloadingCursor = context.getContentResolver().query(DownloadingColumns.downloadingUri, null, buildAppIdWhere(appDetails), null, null);
				if (!downloadingCursor.moveToFirst()) {
					downloadingCursor.close();
					downloadingCursor = null;
				}

			}
			// file being downloaded ?
			if (downloadingCursor != null) {
				DownloadInfo info = new DownloadInfo(appDetails);
				info.downloadedSize = downloadingCursor.getLong(5);
				info.totalSize = downloadingCursor.getLong(4);
				info.speed = downloadingCursor.getInt(6);
				info.status = stateWaiting;
				context.getContentResolver().update(DownloadingColumns.downloadingUri, toContentValues(info), buildAppIdWhere(appDetails), null);
				String found = appDetails.getAppId();
				boolean existPendingKey = false;

				// an entry put by stopWaiting() keeps this task from being queued again
				Iterator<Map.Entry<String, Object>> iter = pendingMap.entrySet().iterator();
				String foundPendingKey = "";
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					String key = entry.getKey();
					if (key.equals(found)) {
						foundPendingKey = entry.getKey();
						break;
					}
				}

				// When a pending mark exists it is removed and the method returns with the row
				// already set to waiting, without queueing a task.
				if (!StringUtils.isEmpty(foundPendingKey)) {
					pendingMap.remove(foundPendingKey);
					existPendingKey = true;
				}

				if (!existPendingKey) {
					// An unchanged URL and a high enough version resume the partial download;
					// otherwise the row and the files are dropped and a fresh record is inserted
					// and queued.
					if (isUpToDate(downloadingCursor, appDetails)) {
						downloadingCursor.close();
						queueInfo(info);
						return;
					} else {
						downloadingCursor.close();
						// remove the existing downloadInfo first
						removeAppRecord(appDetails);
						if (insertRecord(appDetails)) {
							DownloadInfo info2 = new DownloadInfo(appDetails);
							queueInfo(info2);
						}
						return;
					}
				}

				downloadingCursor.close();
				return;
			} else {
				// No row in either table: a new record is inserted, and only this path adds one to
				// the ke_download_count preference.
				if (insertRecord(appDetails)) {
					DownloadInfo info2 = new DownloadInfo(appDetails);
					queueInfo(info2);

					int downloadCount = AppUtils.getPrefInt(context, "ke_download_count");
					downloadCount++;
					AppUtils.putPref(context, "ke_download_count", downloadCount);
				}
			}
		} else {
			File downloadFile = null;
			if (appDetails != null && !TextUtils.isEmpty(appDetails.getAppId())) {
				downloadFile = getTaskFile(appDetails.getAppId());

			}
			if (downloadFile != null && downloadFile.exists()) {
				// The file exists and still matches the request, so the row is reloaded and sent
				// as code 1; the handler checks its size and installs it.
				if (isUpToDate(cur, appDetails)) {

					DownloadInfo info = DownloadInfo.loadFromCursor(context, appDetails.getAppId(), DownloadingColumns.downloadedUri);

					info.status = stateFinished;
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = info;
					uiHandler.sendMessage(msg);
				} else {
					// remove the existing downloadInfo first
					removeFileRecord(appDetails);
					//重新插入
					if (insertRecord(appDetails)) {
						DownloadInfo info2 = new DownloadInfo(appDetails);
						queueInfo(info2);
					}
				}
			} else {
				// remove the existing downloadInfo first
				removeFileRecord(appDetails);

				if (insertRecord(appDetails)) {
					DownloadInfo info2 = new DownloadInfo(appDetails);
					queueInfo(info2);
				}
			}
			// The cursor stays open through isUpToDate above and is closed only here.
			cur.close();
		}
	}

	public static void log(String someInfo) {
		// [0] is getStackTrace itself and [1] this method, so [2] is the caller (a thread's run()
		// has no frame above it, so [3] was out of range there).
		String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
		// The caller's simple class name, method and line are joined in front of the given text.
		String msg = "DLLog====" + clsName.substring(clsName.lastIndexOf(".") + 1) + "."
				+ Thread.currentThread().getStackTrace()[2].getMethodName() + "():"
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + someInfo;

	}

	private boolean insertRecord(AppDetails appDetails) {
		boolean success = false;
		/**
		 * 显示开始时通知
		 */
		if (StringUtils.allNotEmpty(appDetails.getAppId(), appDetails.getPackageUrl(),
				appDetails.getVersionCode(), appDetails.getPackageName())) {
			DownloadInfo info = new DownloadInfo(appDetails);
			context.getContentResolver().insert(DownloadingColumns.downloadingUri,
					toContentValues(info));
			notifier.showStartNotification("" + info.appId);
			success = true;
		}

		return success;
	}

	/**
	 * Removes both the download file and its TEMP copy from the files dir, whichever exist.
	 */
	private void deleteFiles(String filename) {
		File downloadFile = getTaskFile(filename);
		File tempFile = getTempFile(filename);
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * Clears the downloaded row; the files are deleted in finally even if the delete throws, and
	 * in that case false is returned.
	 */
	private boolean removeFileRecord(AppDetails appDetails) {
		boolean success = false;
		try {
			context.getContentResolver().delete(DownloadingColumns.downloadedUri,
					buildAppIdWhere(appDetails), null);
			success = true;
		} catch (Exception e) {

		} finally {
			deleteFiles(appDetails.getAppId());
		}

		return success;
	}

	private static String buildAppIdWhere(AppDetails appDetails) {
		// Quotes the id, so app id 42 gives file_app_id = "42".
		return "file_app_id" + " = " + "\""
				+ appDetails.getAppId() + "\"";
	}

	/**
	 * Same as removeFileRecord but clears the row in the downloading table.
	 */
	private boolean removeAppRecord(AppDetails appDetails) {
		boolean success = false;
		try {
			context.getContentResolver().delete(DownloadingColumns.downloadingUri,
					buildAppIdWhere(appDetails), null);
			success = true;
		} catch (Exception e) {

		} finally {
			deleteFiles(appDetails.getAppId());
		}

		return success;
	}

	public final File copyToTemp(File file, String appId) {
		FileInputStream fis;
		FileOutputStream fos;
		File tempFile = getTempFile(appId);
		// An existing TEMP file is returned without copying again, so a copy made earlier is
		// reused.
		if (!tempFile.exists()) {
			try {
				fis = new FileInputStream(file);
				// openFileOutput writes under the files dir with the same appId + "TEMP" name that
				// getTempFile builds, in world-readable mode.
				fos = context.openFileOutput(appId + "TEMP", Context.MODE_WORLD_READABLE);
				byte[] temp = new byte[1024];
				int len;
				while ((len = fis.read(temp)) != -1) {
					fos.write(temp, 0, len);
				}
				fos.flush();
				fis.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any copy failure gives null, which callers must allow for.
				return null;
			}
		}
		return tempFile;
	}

	/**
	 * Start the download from the application detail
	 *
	 * @param appDetails
	 */
	public final void download(AppDetails appDetails) {
		startDownload(appDetails);

	}

	public final void openDownloadedFile(AppDetails appDetails, final DownloadAdapter adapter, final Context activity) {
		Cursor cur = context.getContentResolver().query(DownloadingColumns.downloadedUri, null,
				"file_app_id" + "=\"" + appDetails.getAppId() + "\"", null, null);
		// If there is no row, moveToFirst is false and getLong below throws; the empty catch
		// absorbs that, so nothing is shown.
		cur.moveToFirst();
		try {
			String pathToSave = this.downloadDir;
			long downloadedSize = cur.getLong(5);
			boolean isUptoDate = isUpToDate(cur, appDetails);
			File file = getTaskFile(appDetails.getAppId());
			if (pathToSave.contains(context.getCacheDir().toString())) {
				file = instance.copyToTemp(file, appDetails.getAppId());
			}
			// The file must exist, its length must equal the stored downloaded size in column 5,
			// and the record must pass isUpToDate; any failure deletes the downloaded row and
			// offers a redownload.
			if (file == null || !file.exists() || (downloadedSize != file.length()) || !isUptoDate) {

				context.getContentResolver().delete(DownloadingColumns.downloadedUri, "file_app_id" + "=\"" + appDetails.getAppId() + "\"", null);
				new AlertDialog.Builder(activity)
						.setTitle(R.string.download_play_file_not_exists)
						.setMessage(R.string.download_redownload)
						.setPositiveButton(R.string.download_sure, new RedownloadConfirmListener(this, appDetails, adapter))
						.setNegativeButton(R.string.download_cancle, new CancelClickListener(this))
						.create().show();
				return;
			}
			// The signature dialog, if needed, is built on the given activity.
			checkSignatureAndInstall(appDetails.getPackageName(), appDetails.getSignature(), file, activity);


		} catch (Exception e) {
		} finally {
			if (cur != null) {

				cur.close();
			}
		}

	}

	public final void notifyThreads(String appid) {
		for (int i = 0; i < threads.size(); i++) {
			// Every worker receives the app id; which task each one pauses is decided in
			// pauseTask.
			threads.get(i).pauseTask(appid);

		}
	}

	public final void checkSignatureAndInstall(String packageName, String curSignature, final File downloadFile, final Context activity) {
		String origSignature = SignatureUtils.getSignature(context, packageName);

		// If either signature is missing, the install goes ahead without a comparison.
		if (StringUtils.isEmpty(curSignature) || StringUtils.isEmpty(origSignature)) {

			AppUtils.installFile(context, downloadFile);

		} else {
			// The literal values "true" and "1", compared case-insensitively, allow the install
			// outright.
			if (curSignature.toLowerCase().equals("true")
					|| curSignature.toLowerCase().equals("1")) {
				AppUtils.installFile(context, downloadFile);
				return;
			}
			// Only the incoming signature is lower-cased, so a match needs a lower-case installed
			// signature; for example, "ABC" against installed "abc" installs, while "abc" against
			// "ABC" opens the dialog.
			if (curSignature.toLowerCase().equals(origSignature)) {
				AppUtils.installFile(context, downloadFile);
			} else {

				// On a mismatch the user chooses between SignatureConfirmListener, which
				// uninstalls the installed package, and IgnoreClickListener.
				new AlertDialog.Builder(activity)
						.setMessage(R.string.signature_message)
						.setPositiveButton(R.string.download_sure, new SignatureConfirmListener(this, activity, packageName))
						.setNegativeButton(R.string.download_cancle, new IgnoreClickListener(this))
						.create().show();
			}
		}
	}

	/**
	 * Lets AppUtils scan for apks; always returns true.
	 */
	public final boolean scanCache() {
		AppUtils.scanApks(context);

		return true;
	}

	/**
	 * Uses the same rules as checkSignatureAndInstall but returns the decision instead of acting
	 * on it.
	 */
	public final boolean isSignatureValid(String packageNameOfOriginalVersion, String sigNatureOfUpgradeVersion) {
		String origSignature = SignatureUtils.getSignature(context, packageNameOfOriginalVersion);

		if (StringUtils.isEmpty(sigNatureOfUpgradeVersion) || StringUtils.isEmpty(origSignature)) {
			return true;

		} else {
			if (sigNatureOfUpgradeVersion.toLowerCase().equals("true")
					|| sigNatureOfUpgradeVersion.toLowerCase().equals("1")) {
				return true;
			} else if (sigNatureOfUpgradeVersion.toLowerCase().equals(origSignature)) {
				return true;
			} else {
				return false;
			}

		}

	}

	public final void dispatchState(AppDetails appDetails) {
		Cursor cursor = context.getContentResolver().query(DownloadingColumns.downloadingUri,
				null, "file_app_id" + "=\"" + appDetails.getAppId() + "\"", null, null);
		try {
			cursor.moveToFirst();
			// Column 3 holds the state and column 11 the app id in the downloading row.
			int state = cursor
					.getInt(3);
			AppDetails curAppDetails = new AppDetails(cursor, true);

			String appId = cursor.getString(11);
			// Acts as a toggle: downloading or connecting tasks are paused, paused or failed ones
			// are started again, and a waiting one is marked pending; finished rows and any
			// exception (for example, no row) do nothing.
			if (state == stateDownloading) {
				notifyThreads(appId);
			} else if (state == statePaused) {
				startDownload(curAppDetails);
			} else if (state == stateFailed) {

				startDownload(curAppDetails);

			} else if (state == stateConnecting) {

				notifyThreads(appId);

			} else if (state == stateWaiting) {
				stopWaiting(appDetails.getAppId());
				return;
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {

				cursor.close();
			}
		}

	}

	/**
	 * Adds value to a task in the pending list that prevents it from being
	 * added to the download worker thread until
	 * the value is removed.
	 *
	 * @param appId the id of the task to stay pending
	 */
	public final void stopWaiting(String appId) {
		// The mark is put before the row is updated, so a startDownload for this id will remove
		// the mark instead of queueing.
		pendingMap.put(appId, new Object());
		DownloadInfo info = DownloadInfo.loadFromCursor(context, appId, DownloadingColumns.downloadingUri);

		if (info != null) {
			info.status = statePaused;
			// The where clause here does not quote the id, unlike buildAppIdWhere.
			context.getContentResolver().update(DownloadingColumns.downloadingUri,
					toContentValues(info), "file_app_id" + " = " + appId, null);
		}
	}

	/**
	 * Returns whether the downloader is cancelled.
	 *
	 * @return true if the downloader is cancelled.
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	public final File getTaskFile(String appId) {
		// An empty id gives null, and callers that call exists() on the result need a non-empty
		// id.
		if (TextUtils.isEmpty(appId))
			return null;
		// The directory string and the id are joined without a separator, so the configured
		// directory must end with one.
		return new File(config.getDownloadDir(context) + appId);
	}

	public final void deleteDownload(AppDetails appDetail) {
		Uri uri = DownloadingColumns.downloadingUri;
		Cursor cur = context.getContentResolver().query(uri, null, "file_app_id" + " = \"" + appDetail.getAppId() + "\"",
				null, null);
		// The downloading table is checked before the downloaded table; the row is deleted from
		// whichever table has it, and the method returns when neither has one.
		if (!cur.moveToFirst()) {
			cur.close();
			uri = DownloadingColumns.downloadedUri;
			cur = context.getContentResolver().query(uri, null, "file_app_id" + " = \"" + appDetail.getAppId() + "\"",
					null, null);
			if (!cur.moveToFirst()) {
				cur.close();
				return;
			}
		}
		File downloadFile = getTaskFile(appDetail.getAppId());
		context.getContentResolver().delete(uri, "file_app_id" + " = \"" + appDetail.getAppId() + "\"", null);

		// Only the main download file is removed; a TEMP copy in the files dir stays.
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		cur.close();
	}

	public final File getTempFile(String appId) {
		// Must produce the same path as the openFileOutput name in copyToTemp so that its exists()
		// check sees the copy.
		return new File(context.getFilesDir() + File.separator + appId + "TEMP");
	}

}
