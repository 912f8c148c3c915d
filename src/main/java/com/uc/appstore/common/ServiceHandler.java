/*
 * Handles AppstoreServer's messages on the looper of the thread that created the service. Message
 * 0 restarts the app scan; message 1, posted one second after a package removal, may install the
 * downloaded file for that package; message 2 restarts the scan and arms the update notification
 * when the last stored quit time is at least a week old. Because dispatchMessage is overridden
 * without calling super, only the what code is acted on, and Runnables posted to this handler are
 * not run.
 */
package com.uc.appstore.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.StringUtils;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadSettings;
import com.uc.appstore.utils.download.DownloadingColumns;
import com.uc.appstore.utils.download.SystemLogColumns;

import java.io.File;

final class ServiceHandler extends Handler
{

    @Override
    public final void dispatchMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            service.initUpdater();
            service.updater.setTaskType(0);
            // If start() returns false, rescanPending stays set.
            if(service.updater.start())
                service.rescanPending = false;
            break;

        case 1:
            try
            {
                // allowInstall is set to true before the lookup, so this branch runs at most once
                // until other code sets it back to false.
                if(!DownloadManager.allowInstall)
                {
                    DownloadManager.allowInstall = true;
                    String where = "file_package_name=?";
                    Cursor cursor = service.getContentResolver().query(DownloadingColumns.downloadedUri, null, where, new String[] { (String) message.obj }, null);
                    // Only the first download row matching the package is used.
                    if(cursor.moveToFirst())
                    {
                        DownloadSettings downloadSettings = new DownloadSettings(service);
                        String downloadDir = downloadSettings.getDownloadDir(service);
                        File file = DownloadManager.getInstance(service).getTaskFile(cursor.getString(11));
                        // When the download directory lies under the app's cache directory, the
                        // temp file is installed instead of the task file.
                        if(downloadDir.contains(service.getCacheDir().toString()))
                        {
                            file = DownloadManager.getInstance(service).getTempFile(cursor.getString(11));
                        }
                        AppUtils.installFile(service, file);
                    }
                    cursor.close();
                }
            }
            catch(Exception exception)
            {
                exception.toString();
            }
            break;

        case 2:
            long elapsed = 0L;
            long lastQuit = 0L;
            Cursor cursor = service.getContentResolver().query(SystemLogColumns.systemLogUri, null, null, null, null);
            if(cursor.moveToFirst())
            {
                long now = System.currentTimeMillis();
                String lastQuitText = cursor.getString(1);
                // An empty stored quit time counts as 0; elapsed then stays 0 and the week check
                // below fails.
                if(StringUtils.isEmpty(lastQuitText))
                {
                    lastQuit = 0L;
                } else
                {
                    lastQuit = Long.valueOf(lastQuitText).longValue();
                }
                if(0L != lastQuit)
                    elapsed = now - lastQuit;
                // Example: a quit time stored eight days ago gives elapsed of about 691,200,000
                // ms, at least WEEK_IN_MILLIS (604,800,000), so the scan may restart; six days
                // gives 518,400,000 and nothing runs.
                if(elapsed >= DateUtils.WEEK_IN_MILLIS)
                {
                    // The restart is skipped while activityFlag is false or while the current
                    // updater is still running.
                    if(AppstoreServer.activityFlag)
                    {
                        if(!service.updater.isRunning())
                        {
                            ContentValues contentvalues = new ContentValues();
                            // The quit time is reset to now, so the next week check counts from
                            // this restart.
                            contentvalues.put("system_lastest_quit", String.valueOf(System.currentTimeMillis()));
                            if(cursor.moveToFirst())
                            {
                                String uid = cursor.getString(3);
                                // The row is matched by the uid from column 3, and the values in
                                // columns 3 and 2 are written back unchanged alongside the new
                                // time.
                                contentvalues.put("system_uid", cursor.getString(3));
                                contentvalues.put("system_auto_update", cursor.getString(2));
                                service.getContentResolver().update(SystemLogColumns.systemLogUri, contentvalues, "system_uid = ?", new String[] { uid });
                            }
                            // As in message 0, initUpdater replaces the runner before task 0
                            // starts again.
                            service.initUpdater();
                            service.updater.setTaskType(0);
                            service.updater.start();
                            // With updateNotificationPending set, onProgress for task 1 shows the
                            // update notification when the fetch completes.
                            service.updateNotificationPending = true;
                        }
                    }
                }
            }
            cursor.close();
            break;
        }
    }

    final AppstoreServer service;

    ServiceHandler(AppstoreServer appstoreserver)
    {
        super();
        service = appstoreserver;
    }
}
