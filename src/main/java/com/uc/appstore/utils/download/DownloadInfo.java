package com.uc.appstore.utils.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.uc.appstore.model.AppDetails;

public final class DownloadInfo {
    public String appName;
    public String category;
    public long downloadedSize;
    public String downloadUrl;
    public String fileType;
    public String appId;
    public String appVersion;
    public String appKey;
    public long totalSize;
    public int speed;
    public int status;
    public String appLabel;

    public DownloadInfo() {
    }

    public DownloadInfo(AppDetails tempApp) {
        this.downloadUrl = tempApp.getPackageUrlCopy();
        this.appName = tempApp.getTitle();
        this.fileType = "apk";
        this.category = tempApp.getBrief();
        this.appVersion = tempApp.getPackageName();
        this.appId = tempApp.getAppId();
        this.appKey = tempApp.getSignature();
        this.appLabel = tempApp.getVersionCode();
    }

    public static DownloadInfo loadFromCursor(Context downloadManager, Object appId, Uri uri) {
        DownloadInfo info = new DownloadInfo();
        Cursor cur = downloadManager.getContentResolver().query(uri, null, "file_app_id = " + appId, null, null);
        try {
            if (cur.moveToFirst()) {
                info.downloadUrl = cur.getString(2);
                info.appName = cur.getString(1);
                info.fileType = cur.getString(7);
                info.speed = 0;
                info.downloadedSize = cur.getLong(5);
                info.totalSize = cur.getLong(4);
                info.category = cur.getString(9);
                info.appKey = cur.getString(12);
                info.appVersion = cur.getString(10);
                info.appId = cur.getString(11);
                info.appLabel = cur.getString(8);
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
