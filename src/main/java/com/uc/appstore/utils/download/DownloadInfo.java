/*
 * Carries one download's metadata and progress as plain mutable fields, filled either from an
 * AppDetails entry before a download starts or from a row of a downloads content provider when
 * resuming. DownloadTask updates status, sizes and speed as it runs and persists the object
 * through DownloadManager.toContentValues.
 */
package com.uc.appstore.utils.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.uc.appstore.model.AppDetails;

public final class DownloadInfo {
    public String appName;
    public String iconUrl;
    public long downloadedSize;
    public String downloadUrl;
    public String fileType;
    public String appId;
    public String packageName;
    public String signature;
    public long totalSize;
    public int speed;
    /**
     * Holds one of DownloadManager's state values; DownloadTask sets stateConnecting,
     * stateDownloading, statePaused, stateFinished or stateFailed.
     */
    public int status;
    public String versionCode;

    public DownloadInfo() {
    }

    /**
     * fileType is always "apk" here; status, sizes and speed keep their zero defaults, so a new
     * task starts from offset 0.
     */
    public DownloadInfo(AppDetails appDetails) {
        this.downloadUrl = appDetails.getPackageUrl();
        this.appName = appDetails.getTitle();
        this.fileType = "apk";
        this.iconUrl = appDetails.getIcon();
        this.packageName = appDetails.getPackageName();
        this.appId = appDetails.getAppId();
        this.signature = appDetails.getSignature();
        this.versionCode = appDetails.getVersionCode();
    }

    /**
     * Reads the first row whose file_app_id matches appId, mapping fixed column positions (1 name,
     * 2 url, 4 total size, 5 downloaded size, 7 file type, 8 version code, 9 icon, 10 package, 11
     * app id, 12 signature) to fields; speed is reset to 0 and status is not read. Returns null
     * when no row matches, but the partly filled object when reading a column throws.
     */
    public static DownloadInfo loadFromCursor(Context context, Object appId, Uri uri) {
        DownloadInfo info = new DownloadInfo();
        Cursor cur = context.getContentResolver().query(uri, null, "file_app_id = " + appId, null, null);
        try {
            if (cur.moveToFirst()) {
                info.downloadUrl = cur.getString(2);
                info.appName = cur.getString(1);
                info.fileType = cur.getString(7);
                info.speed = 0;
                info.downloadedSize = cur.getLong(5);
                info.totalSize = cur.getLong(4);
                info.iconUrl = cur.getString(9);
                info.signature = cur.getString(12);
                info.packageName = cur.getString(10);
                info.appId = cur.getString(11);
                info.versionCode = cur.getString(8);
                return info;
            } else {
                return null;
            }
        } catch (Exception e) {
            return info;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
}
