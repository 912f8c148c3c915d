/*
 * Runs on the thread that built DownloadManager and turns result codes from the download code into
 * UI work. Each Message carries a DownloadInfo in obj, or null, and the code in what picks the
 * branch. Code 1 checks a finished file against its expected size and then installs it, restarting
 * the download on a mismatch. Codes 2, 5, 3 and 0 show failure toasts and cancel the task's
 * notification. Code 4 drops ended workers from the manager's shared thread list.
 */
package com.uc.appstore.utils.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.uc.appstore.R;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.utils.AppUtils;

import java.io.File;
import java.util.Iterator;

final class DownloadHandler extends Handler {
    private final DownloadManager manager;

    DownloadHandler(DownloadManager dmgr) {
        manager = dmgr;
    }

    @Override
    public final void handleMessage(Message msg) {

        // The cast happens before the switch, so every code must carry a DownloadInfo or null in
        // obj.
        DownloadInfo info = (DownloadInfo) msg.obj;
        // Codes 0 and 3 have no case here, so they fall out of the switch to the if blocks below;
        // for example, startDownload sends 3 when downloadDir is empty, which shows the no-sdcard
        // toast.
        switch (msg.what) {
            case 1:
                if (info != null) {

                    File downloadFile = manager.getTaskFile(info.appId);
                    if (downloadFile.exists()) {
                        // A finished file whose length differs from the expected total is treated
                        // as corrupt: the file and its downloaded row are deleted and
                        // startDownload is run again, so install is skipped for this message.
                        if (info.totalSize != downloadFile.length()) {
                            if (downloadFile != null && downloadFile.exists()) {
                                downloadFile.delete();
                                // The app id is quoted here, the same form buildAppIdWhere
                                // produces, so the delete matches the row startDownload looked up.
                                manager.context.getContentResolver().delete(DownloadingColumns.downloadedUri,
                                        "file_app_id" + "=\"" + info.appId + "\"", null);
                                manager.startDownload(new AppDetails(info));
                            }
                            return;

                        }
                    }

                    String pathToSave = manager.downloadDir;
                    File file = downloadFile;
                    // When downloads land inside the app's cache dir, copyToTemp makes a
                    // world-readable copy under the files dir, and that copy, not the original, is
                    // what gets installed; copyToTemp can return null on a copy failure.
                    if (pathToSave.contains(manager.context.getCacheDir().toString())) {
                        file = manager.copyToTemp(file, info.appId);
                    }
                    TaskManager.getInstance();
                    // Called before the download is logged and before the install path below.
                    TaskManager.resetState();

                    // Every finished download is logged through toAppValues before the install
                    // decision, so the log row exists even when install is skipped.
                    manager.context.getContentResolver().insert(DownloadLogColumns.downloadLogUri,
                            DownloadManager.toAppValues(info));
                    boolean hasAutoInstall = AppUtils.getBooleanPref(manager.context, "auto_install");
                    // With the auto_install pref on, any package other than this app's own returns
                    // here without an install call; this app's own package still goes through the
                    // signature check below.
                    if (hasAutoInstall
                            && !info.packageName.equals(manager.context.getPackageName())) {
                        return;

                    }

                    // Installs with the manager's context, so a mismatch dialog from
                    // checkSignatureAndInstall is built on that context rather than an activity.
                    manager.checkSignatureAndInstall(info.packageName, info.signature, file,
                            manager.context);
                }
                return;
            case 2:
                if (info != null) {
                    // The toast is optional, but the log insert and the notification cancel below
                    // always run for a failed download.
                    boolean promptEnabled = manager.config.isPromptEnabled();

                    if (promptEnabled) {
                        // The toast text is the app name with any ".apk" removed, followed by the
                        // localized error suffix; for example, "Maps.apk" becomes "Maps" plus the
                        // suffix.
                        String error_toast = info.appName.replace(".apk", "")
                                + manager.context.getString(R.string.download_error_toast);

                        AppUtils.showToast(manager.context, error_toast);
                    }

                    manager.context.getContentResolver().insert(
                            DownloadLogColumns.downloadLogUri,
                            DownloadManager.toAppValues(info));
                    if (info != null) {
                        manager.notifier.cancelNotification(info.appId);
                    }
                    return;
                }
                return;
            case 4:
                // every worker in the list that has ended is removed
                Iterator<DownloadWorker> iter = manager.threads.iterator();
                while (iter.hasNext()) {
                    if (!iter.next().isAlive()) {
                        iter.remove();
                    }
                }
                return;
            case 5:
                // Code 5 shows a long toast saying the file already exists and, when info is
                // present, cancels that task's notification.
                String file_exists = manager.context
                        .getString(R.string.download_file_exists);
                Toast.makeText(manager.context, file_exists, Toast.LENGTH_LONG).show();

                if (info != null) {
                    manager.notifier.cancelNotification(info.appId);
                }
                return;

        }

        if (msg.what == 3) {

            Toast.makeText(manager.context, R.string.download_no_sdcard,
                    Toast.LENGTH_LONG).show();
            if (info != null) {
                manager.notifier.cancelNotification(info.appId);
            }
        }

        if (msg.what == 0) {

            Toast.makeText(manager.context, R.string.download_no_space,
                    Toast.LENGTH_LONG).show();
            if (info != null) {
                manager.notifier.cancelNotification(info.appId);
            }
        }

    }

}
