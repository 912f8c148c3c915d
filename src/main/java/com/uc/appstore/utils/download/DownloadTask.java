/*
 * Downloads one file over HTTP into the task file from DownloadManager, resuming from
 * downloadedSize with a Range request. Run on a DownloadWorker thread, it reports each state
 * change by updating the task's row in the downloading provider, refreshes DownloadNotifier, and
 * sends uiHandler messages (1 with the info on finish, 2 on failure, 0 when presizing the file
 * fails). Between chunks it checks for a pause by markPaused, the manager's cancelled flag or
 * removal of its row, and on completion moves the row from the downloading to the downloaded
 * table.
 */
package com.uc.appstore.utils.download;

import android.database.Cursor;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
    final DownloadManager downloader;
    DownloadInfo taskInfo;
    /**
     * App ID marked by markPaused; "-1" means not paused, and run checks it before every chunk.
     */
    private String pausedAppId;

    public DownloadTask(DownloadManager downloader, DownloadInfo taskInfo) {
        this.downloader = downloader;
        this.pausedAppId = "-1";
        this.taskInfo = taskInfo;
    }

    /**
     * Ignores IDs of other tasks. The paused status is written at once; the running loop stops at
     * its next check and writes it again.
     */
    public final void markPaused(String appId) {
        if (appId.equals(taskInfo.appId)) {
            pausedAppId = appId;
            taskInfo.status = downloader.statePaused;
            downloader.context.getContentResolver().update(DownloadingColumns.downloadingUri, DownloadManager.toContentValues(taskInfo), "file_app_id = " + taskInfo.appId, null);
        }
    }

    @Override
	public final void run() {
        // The resume offset as stored before connecting; it sets the Range header and decides
        // whether the file is presized.
        long existingSize = taskInfo.downloadedSize;
        DownloadManager.log("start");
        File downloadDir = new File(this.downloader.downloadDir);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        RandomAccessFile downloadFile = null;
        try {
            taskInfo.status = downloader.stateConnecting;
            downloader.context.getContentResolver().update(DownloadingColumns.downloadingUri, DownloadManager.toContentValues(taskInfo), "file_app_id = " + taskInfo.appId, null);
            // Status becomes connecting and is persisted before the network call so the summary
            // notification counts it.
            downloader.notifier.refreshDownloadNotification();
            URL url = new URL(taskInfo.downloadUrl);
            // Opened in rw mode, so an existing partial file is kept and written at explicit
            // offsets.
            downloadFile = new RandomAccessFile(downloader.getTaskFile(taskInfo.appId), "rw");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("User-Agent", "Ray-Downer");
            // Asks for the rest of the file, e.g. "bytes=1000-" after 1000 stored bytes.
            urlConnection.setRequestProperty("RANGE", "bytes=" + existingSize + "-");
            DownloadManager.log("response:" + urlConnection.getResponseCode());
            // Status 200 means the server sent the whole file, so downloadedSize restarts at 0;
            // totalSize and the file length are set only when nothing was stored before. Status
            // 206 keeps the stored offset and, on a fresh start, takes totalSize from
            // Content-Length.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                taskInfo.status = downloader.stateDownloading;
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    taskInfo.downloadedSize = 0L;
                    if (existingSize == 0L) {
                        taskInfo.totalSize = urlConnection.getContentLengthLong();
                        try {
                            downloadFile.setLength(taskInfo.totalSize);
                        } catch (IOException e) {
                            // A failed setLength sends message 0, closes the file and rethrows, so
                            // the outer catch still marks the task failed.
                            downloader.uiHandler.sendEmptyMessage(0);
                            downloadFile.close();
                            throw e;
                        }
                    }
                } else if (existingSize == 0L) {
                    taskInfo.downloadedSize = 0L;
                    taskInfo.totalSize = urlConnection.getContentLengthLong();
                    try {
                        downloadFile.setLength(taskInfo.totalSize);
                    } catch (IOException e2) {
                        downloader.uiHandler.sendEmptyMessage(0);
                        downloadFile.close();
                        throw e2;
                    }
                }
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[51200];
                long t1 = System.currentTimeMillis();
                int updateCounter = 0;
                int bytesRead = 0;
                while (true) {
                    // Lets the manager scan its cache whenever it is not busy, once per loop pass.
                    if (!downloader.busy) {
                        downloader.scanCache();
                    }
                    // Stops, persisting the paused status, when this task was paused or the whole
                    // manager was cancelled.
                    if (pausedAppId.equals(taskInfo.appId) || downloader.cancelled) {
                        taskInfo.status = downloader.statePaused;
                        downloader.context.getContentResolver().update(DownloadingColumns.downloadingUri, DownloadManager.toContentValues(taskInfo), "file_app_id = " + taskInfo.appId, null);
                        break;
                    }
                    // If the task's downloading row was deleted, the loop ends without a status
                    // change or message.
                    Cursor cur = downloader.context.getContentResolver().query(DownloadingColumns.downloadingUri, null, "file_app_id = " + taskInfo.appId, null, null);
                    if (cur.getCount() == 0) {
                        cur.close();
                        break;
                    }
                    cur.close();
                    bytesRead = inputStream.read(buffer);
                    // Each write goes to offset downloadedSize, which matters after a 200 response
                    // reset it to 0.
                    downloadFile.seek(taskInfo.downloadedSize);
                    // The stream ending short of a known totalSize is handled as a failure through
                    // the catch block.
                    if (bytesRead == -1 && taskInfo.totalSize > 0 && taskInfo.downloadedSize < taskInfo.totalSize) {
                        throw new IOException("connection closed before the whole file arrived");
                    }
                    // Completion copies the row into the downloaded table before deleting it from
                    // downloading, then updates both notifications and sends message 1 with the
                    // info.
                    if (bytesRead == -1 || taskInfo.downloadedSize >= taskInfo.totalSize) {
                        //finished
                        taskInfo.status = downloader.stateFinished;
                        downloader.context.getContentResolver().insert(DownloadingColumns.downloadedUri, DownloadManager.toContentValues(taskInfo));
                        downloader.context.getContentResolver().delete(DownloadingColumns.downloadingUri
                                        , "file_app_id = " + taskInfo.appId, null
                        );
                        downloader.notifier.refreshDownloadNotification();
                        downloader.notifier.showDownloadComplete("" + taskInfo.appId);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = taskInfo;
                        downloader.uiHandler.sendMessage(msg);
                        break;
                    }
                    downloadFile.write(buffer, 0, bytesRead);
                    Thread.sleep(50L);
                    taskInfo.downloadedSize += bytesRead;
                    // Speed in KB/s from the last chunk: 51,200 bytes over 100 ms gives 51,200 ×
                    // 1000 / (100 × 1024) = 500. The interval includes the 50 ms sleep and the
                    // provider query.
                    long t2 = System.currentTimeMillis();
                    long speed = 0L;
                    if (t2 - t1 != 0) {
                        speed = (bytesRead * 1000) / (((t2 - t1) * 1024));
                    }
                    buffer = new byte[51200];
                    t1 = System.currentTimeMillis();
                    taskInfo.speed = (int) speed;
                    // Progress is written to the provider only every 10 chunks, about every
                    // 512,000 bytes; pause and finish write it too.
                    updateCounter++;
                    if (updateCounter >= 10) {
                        updateCounter = 0;
                        downloader.context.getContentResolver().update(DownloadingColumns.downloadingUri, DownloadManager.toContentValues(taskInfo), "file_app_id = " + taskInfo.appId, null);
                    }
                }
            } else {
                // Any other HTTP status marks the task failed and sends message 2 with the info.
                taskInfo.status = downloader.stateFailed;
                downloader.context.getContentResolver().update(DownloadingColumns.downloadingUri, DownloadManager.toContentValues(taskInfo), "file_app_id = " + taskInfo.appId, null);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = taskInfo;
                downloader.uiHandler.sendMessage(msg);
            }
        } catch (Exception e3) {
            // Any exception, including the early-end IOException and rethrown setLength errors,
            // ends the same way as a bad status.
            e3.printStackTrace();
            taskInfo.status = downloader.stateFailed;
            downloader.context.getContentResolver().update(DownloadingColumns.downloadingUri, DownloadManager.toContentValues(taskInfo), "file_app_id = " + taskInfo.appId, null);
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = taskInfo;
            downloader.uiHandler.sendMessage(msg);
        } finally {
            // Resources are closed in every outcome; close errors are only printed.
            try {
                if (downloadFile != null) {
                    downloadFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }
}
