/*
 * Builds and posts the store's status-bar notifications: one summary of downloads, one count of
 * available updates, and a per-app completion notice keyed by the numeric app id. A single
 * instance keeps three cursors (downloading rows, downloaded rows, update-eligible apk rows) open
 * and requeries them before counting. The public show methods pick an icon, strings, flags and a
 * target activity and hand them to showNotification, which builds the RemoteViews for the chosen
 * mode, posts it under currentNotifyId and remembers it in notifications; the refresh methods
 * later edit those stored notifications in place and repost them.
 */
package com.uc.appstore.utils.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.uc.appstore.R;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.TempDeleteActivity;
import com.uc.appstore.ui.TempDownloadActivity;
import com.uc.appstore.ui.TempUpdateActivity;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public final class DownloadNotifier {
    /**
     * Download Manager Notification ID
     */
    public static int DOWNLOADING_NOTIFY_ID = 9999;
    /**
     * Fixed IDs for the shared download summary and update notifications; per-app notices instead
     * use Integer.parseInt(appId) as their ID.
     */
    public static int UPDATE_NOTIFY_ID = 8888;

    /**
     * Mode selectors for showNotification: TYPE_UPLOAD builds the download summary, TYPE_DOWNLOAD
     * a single progress bar, TYPE_UPDATE the update count and TYPE_SUCCESS a completion notice.
     */
    final int TYPE_UPLOAD = 0; // upload
    final int TYPE_DOWNLOAD = 1; // download
    final int TYPE_UPDATE = 2; // update

    private Context context;
    /**
     * Lazily created singleton; it keeps the Context from the first getInstance call.
     */
    private static DownloadNotifier instance;
    /**
     * Last Notification posted for each ID, so refresh methods can change its views, flags or
     * number and repost it; cancelUpdateNotification stores null here to force a full rebuild next
     * time.
     */
    private Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    private NotificationManager notificationManager;
    /**
     * Index 0 holds downloading rows, 1 downloaded rows, 2 apk rows counted as pending updates.
     */
    private Cursor[] cursors;
    /**
     * Shared ID for the next notify call; show and cancel methods overwrite it before calling
     * showNotification, and TYPE_UPLOAD and TYPE_UPDATE replace it again with their fixed IDs.
     */
    private int currentNotifyId = 10000;

    final int TYPE_SUCCESS = 3; // success

    private DownloadNotifier(Context context) {
        this.context = context;
        // Opens the cursors once; index 2 selects apk rows with app_from_where=1 and
        // app_ingore_update = 0, whose count is the update total shown in the update notification.
        cursors = new Cursor[3];
        cursors[0] = context.getContentResolver().query(DownloadingColumns.downloadingUri, null, null, null, null);
        cursors[1] = context.getContentResolver().query(DownloadingColumns.downloadedUri, null, null, null, null);
        cursors[2] = context.getContentResolver().query(ApkInfoColumns.contentUri,
                null, "app_from_where=1 and app_ingore_update = 0", null, null);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotifier(context);
        }
        return instance;
    }

    /**
     * Posts one notification for the given mode. fileName becomes the ticker text (trimmed, ".apk"
     * removed), details the second text line and intent the click target; the mode may override
     * flags, the ID and the ticker, or return without posting when there is nothing to show.
     */
    private synchronized void showNotification(int iconId, String fileName, String title, String details, int flags, Intent intent, int mode) {
        // The counts below must reflect current provider data, so all three cursors are refreshed
        // first.
        requeryCursors();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = new Notification(iconId, AppDetails.trimTitle(fileName).replace(".apk", ""), System.currentTimeMillis());
        // Swiping the notification away opens TempDeleteActivity.
        notification.deleteIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                TempDeleteActivity.class), 0);
        RemoteViews remoteView = null;
        switch (mode) {
            case TYPE_UPLOAD:
                CustomApplication.downloadNotificationClosed = false;
                currentNotifyId = DOWNLOADING_NOTIFY_ID;
                // Summary counts: downloadCount is every downloading row, successCount every
                // downloaded row, subTotal the downloading rows whose status column is 1 or 5.
                int downloadCount = cursors[0].getCount();
                int successCount = cursors[1].getCount();
                int subTotal = 0;
                while (cursors[0].moveToNext()) {
                    int status = cursors[0].getInt(3);
                    if (status == 1 || status == 5) {
                        subTotal++;
                    }
                }
                // With no rows at all nothing is posted. When rows exist but none has status 1 or
                // 5, the caller's ongoing flags are swapped for FLAG_AUTO_CANCEL so the user can
                // dismiss the summary.
                if (subTotal != 0 || successCount != 0 || downloadCount != 0) {
                    if (subTotal == 0) {
                        flags = Notification.FLAG_AUTO_CANCEL;
                    }
                    // The details resource uses the letters a, b and c as placeholders and each
                    // occurrence is replaced; with subTotal 2, successCount 5 and downloadCount 3
                    // those letters become 2, 5 and 3.
                    details = details.replace("a", "" + subTotal);
                    details = details.replace("b", "" + successCount);
                    details = details.replace("c", "" + downloadCount);
                    remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_upload);
                    remoteView.setImageViewResource(R.id.icon, R.drawable.n_download);
                    remoteView.setTextViewText(R.id.app_name, title);
                    remoteView.setTextViewText(R.id.app_details, details);
                } else {
                    return;
                }
                break;
            case TYPE_DOWNLOAD:
                remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
                // Fills the progress bar and percentage from the downloading row whose file_app_id
                // equals currentNotifyId.
                updateProgress(remoteView);
                break;
            case TYPE_UPDATE:
                currentNotifyId = UPDATE_NOTIFY_ID;
                // The count of update-eligible apk rows is prefixed to the ticker and the title;
                // with none, nothing is posted.
                int total = cursors[2].getCount();
                if (total != 0) {
                    if(StringUtils.isEmpty(fileName)) {
                        notification = new Notification(iconId, "", System.currentTimeMillis());
                    } else {
                        notification = new Notification(iconId,  total + AppDetails.trimTitle(fileName), System.currentTimeMillis());
                    }
                    remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_upload);
                    remoteView.setImageViewResource(R.id.icon, R.drawable.n_update);
                    remoteView.setTextViewText(R.id.app_name,  total + title);
                    remoteView.setTextViewText(R.id.app_details, details);

                    // The badge number is capped at 99: 150 pending updates show as 99.
                    int numbers = total;
                    if (total > 99) {
                        numbers = 99;
                    }
                    notification.number = numbers;
                } else {
                    return;
                }
                break;
            case TYPE_SUCCESS:
                remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_upload);
                remoteView.setTextViewText(R.id.app_name, title);
                remoteView.setTextViewText(R.id.app_details, details);
                remoteView.setImageViewResource(R.id.icon, R.drawable.n_download_success);
                break;
        }

        // Settings shared by every mode; flags here are the caller's value or the TYPE_UPLOAD
        // override.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        notification.flags = flags;
        notification.contentView = remoteView;
        notification.contentIntent = pi;
        notificationManager.notify(currentNotifyId, notification);

        if (mode == TYPE_DOWNLOAD) {
            notificationManager.cancel(currentNotifyId);
        }
        // Stored under the ID just used so refreshDownloadNotification and
        // refreshUpdateNotification can find and edit it.
        notifications.put(currentNotifyId, notification);
    }

    /**
     * Reads sizes as ints from columns 5 (downloaded) and 4 (total) and the name from column 1;
     * progress stays 0 when the total is 0, avoiding division by zero. Example: 2,500 of 10,000
     * bytes gives 0.25, formatted by "#.##%" as "25%".
     */
    private synchronized void updateProgress(RemoteViews remoteView) {
        Cursor cursor = context.getContentResolver().query(DownloadingColumns.downloadingUri,
                  null, "file_app_id = " + currentNotifyId, null, null);
        try {
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(3);// status
                int currentSize = cursor.getInt(5);
                int totalSize = cursor.getInt(4);
                String appName = cursor.getString(1).replace(".apk", "");
                double progress = 0;

                if (totalSize != 0) {
                    progress = (double) currentSize / (double) totalSize;
                }
                remoteView.setProgressBar(R.id.progressbar_downloading, totalSize,
                        currentSize, false);
                remoteView.setTextViewText(R.id.app_name, appName);
                remoteView.setTextViewText(R.id.app_download_p, String.valueOf(new DecimalFormat("#.##%").format(progress)));
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Refreshes each long-lived cursor in place instead of reopening it; called before any method
     * reads the counts.
     */
    private synchronized void requeryCursors() {
        cursors[0].deactivate();
        cursors[0].requery();
        cursors[1].deactivate();
        cursors[1].requery();
        cursors[2].deactivate();
        cursors[2].requery();
    }

    /**
     * Fetches the system NotificationManager on first use and caches it in the same field
     * showNotification fills.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Show Download Notification
     */
    public final synchronized void showStartNotification(String appId) {
        // A non-numeric appId leaves currentNotifyId unchanged; TYPE_UPLOAD mode overwrites it
        // with DOWNLOADING_NOTIFY_ID in either case.
        try {
            currentNotifyId = Integer.parseInt(appId);
        } catch (Exception e) {
            e.toString();
        }
        Intent intent = new Intent();
        String appName = null;

        // Nothing is posted unless the app has a downloading row; its name builds the ticker, and
        // a click opens TempDownloadActivity.
        Cursor cursor = context.getContentResolver().query(DownloadingColumns.downloadingUri, null, "file_app_id = " + appId, null, null);
        if (cursor.moveToFirst()) {
            appName = cursor.getString(1);
            intent.setClass(context, TempDownloadActivity.class);
            // Posted in TYPE_UPLOAD mode, so this refreshes the shared download summary rather
            // than a per-app entry.
            showNotification(
                    R.drawable.n_download_icon,
                    AppDetails.trimTitle(appName) + context.getString(R.string.notification_start_download),
                    context.getString(R.string.notification_download), context.getString(R.string.notification_download_content),
                    Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, intent, TYPE_UPLOAD);
        }
        cursor.close();
    }

    /**
     * Show Update Notification
     */
    public final synchronized void showUpdateNotification() {
        // Requires an available network, a network type other than -100 and
        // CustomApplication.appReady; otherwise returns without posting.
        if (AppUtils.isNetworkAvailable(context) && AppUtils.getNetworkType(context) != -100) {
            if (!CustomApplication.appReady) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, TempUpdateActivity.class);
            // The old update notification is cancelled before reposting; showNotification still
            // posts nothing when no updates are counted.
            getNotificationManager().cancel(UPDATE_NOTIFY_ID);
            showNotification(R.drawable.n_update_icon,
                    context.getString(R.string.notification_update_title),
                    context.getString(R.string.notification_update_title),
                    context.getString(R.string.notification_update_content),
                    Notification.FLAG_AUTO_CANCEL, intent, TYPE_UPDATE);
        }
    }

    /**
     * Show Download Complete
     */
    public final synchronized void showDownloadComplete(String appId) {
        Intent intent = null;
        // Integer.parseInt runs outside the try, so a non-numeric appId throws to the caller; the
        // number becomes this notice's ID and any notification already under it is cancelled.
        currentNotifyId = Integer.parseInt(appId);
        cancelNotification(appId);
        String title = null;

        Cursor cursor = context.getContentResolver().query(DownloadingColumns.downloadedUri, null, "file_app_id = " + appId, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Reads the downloaded row; returns without a notice when the task file from
                // DownloadManager.getTaskFile does not exist.
                String downloadDir = new DownloadSettings(context).getDownloadDir(context);
                String fileType = cursor.getString(7);// file_type
                String fileName = cursor.getString(1);
                String app_id = cursor.getString(11);
                File file = DownloadManager.getInstance(context).getTaskFile(app_id);
                if (!file.exists()) {
                    return;
                }

                // The click intent depends on file type: mp3 or wma opens the file in the download
                // directory as audio/mp3, apk opens the task file with the package-installer MIME
                // type. Any other non-empty type keeps a null intent, and an empty type posts
                // nothing.
                if (!TextUtils.isEmpty(fileType)) {
                    if (fileType.equals("mp3") || fileType.equals("wma")) {
                        intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse("file://" + downloadDir + fileName), "audio/mp3");
                    } else if (fileType.equals("apk")) {
                        DownloadManager.getInstance(context);
                        DownloadManager.log("file:" + downloadDir + fileName);
                        intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
                    }
                    // The ".apk" suffix is stripped before trimming, and the result serves as both
                    // the ticker prefix and the title.
                    title = AppDetails.trimTitle(fileName.replace(".apk", ""));

                    showNotification(R.drawable.n_download_success_icon,
                            title + context.getString(R.string.notification_download_complete)
                            , title,
                            context.getString(R.string.notification_download_install),
                            Notification.FLAG_AUTO_CANCEL, intent, TYPE_SUCCESS);
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            cursor.close();
        }
    }

    /**
     * Refresh Update Notification
     */
    public final synchronized void refreshUpdateNotification() {
        // Runs only with a network. If a stored update notification exists, its title and number
        // are updated and reposted only when the update count changed; otherwise a full
        // showUpdateNotification is done.
        if (AppUtils.isNetworkAvailable(context)) {
            Notification notification = notifications.get(UPDATE_NOTIFY_ID);
            if (notification != null) {
                notification.deleteIntent = PendingIntent.getActivity(context, 0, new Intent(context, TempDeleteActivity.class), 0);
                requeryCursors();

                int newNumbers = cursors[2].getCount();
                if (notification.number != newNumbers) {
                    notification.contentView.setTextViewText(R.id.app_name, newNumbers + context.getString(R.string.notification_update_title));

                    // The ticker is refreshed only after the user closed the notification, and
                    // that flag is cleared here.
                    if (CustomApplication.updateNotificationClosed) {
                        notification.tickerText = newNumbers + context.getString(R.string.notification_update_title);
                        CustomApplication.updateNotificationClosed = false;
                    }
                    notification.number = newNumbers;
                    getNotificationManager().notify(UPDATE_NOTIFY_ID, notification);
                }
            } else {
                showUpdateNotification();
            }
        }
    }

    /**
     * Cancel Notification
     */
    public final void cancelNotification(String appId) {
        // Also moves currentNotifyId to this app's ID; a non-numeric appId throws
        // NumberFormatException.
        currentNotifyId = Integer.parseInt(appId);
        NotificationManager nv = getNotificationManager();
        nv.cancel(currentNotifyId);
    }

    /**
     * Refresh Download Notification
     */
    public final void refreshDownloadNotification() {
        // Skipped after the user closed the summary; the TYPE_UPLOAD branch of showNotification
        // resets that flag to false.
        if (!CustomApplication.downloadNotificationClosed) {
            Notification localNotification = notifications.get(DOWNLOADING_NOTIFY_ID);
            if (localNotification != null) {
                localNotification.deleteIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, TempDeleteActivity.class), 0);
                requeryCursors();

                int flag = localNotification.flags;
                int totalDownload = cursors[0].getCount();
                int totalSuccess = cursors[1].getCount();
                int totalDownloading = 0;

                // Same counting as the TYPE_UPLOAD branch of showNotification.
                while (cursors[0].moveToNext()) {
                    int status = cursors[0].getInt(3);
                    if (status == 1 || status == 5) {
                        totalDownloading++;
                    }
                }

                // Flags are switched both ways here: dismissible when no row has status 1 or 5,
                // ongoing and uncleared otherwise. With no rows at all the stored notification is
                // left as it was.
                if (totalDownloading != 0 || totalSuccess != 0 || totalDownload != 0) {
                    if (totalDownloading == 0) {
                        localNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    } else {
                        localNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                    }

                    // Rebuilt from the resource each time, since the stored view already had its
                    // placeholders replaced.
                    String details = context.getString(R.string.notification_download_content);
                    details = details.replace("a", "" + totalDownloading);
                    details = details.replace("b", "" + totalSuccess);
                    details = details.replace("c", "" + totalDownload);
                    localNotification.contentView.setTextViewText(R.id.app_details,
                            details);
                    getNotificationManager().notify(DOWNLOADING_NOTIFY_ID, localNotification);
                }
            }
        }
    }

    /**
     * Cancel Update Notification
     */
    public final void cancelUpdateNotification() {
        NotificationManager nv = getNotificationManager();
        nv.cancel(UPDATE_NOTIFY_ID);
        // Storing null makes refreshUpdateNotification rebuild through showUpdateNotification
        // instead of editing the cancelled one.
        notifications.put(UPDATE_NOTIFY_ID, null);
    }

    /**
     * Show Download Notification
     */
    public final synchronized void showDownloadNotification() {
        NotificationManager nv = getNotificationManager();
        // Cancelled first so the summary is posted again as a new notification rather than updated
        // in place.
        nv.cancel(DOWNLOADING_NOTIFY_ID); // clear old notification
        Intent intent = new Intent();
        intent.setClass(context, TempDownloadActivity.class);
        showNotification(R.drawable.n_download_icon,
                context.getString(R.string.notification_download), context.getString(R.string.notification_download), context.getString(R.string.notification_download_content),
                Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, intent, TYPE_UPLOAD);
    }

    /**
     * Cancel Download Notification
     */
    public final void cancelDownloadNotification() {
        getNotificationManager().cancel(DOWNLOADING_NOTIFY_ID);
    }
}
