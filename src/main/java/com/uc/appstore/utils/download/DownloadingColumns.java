/*
 * Holds provider URIs for the downloading and downloaded tables, match codes 1 and 2, which share
 * one column layout.
 */
package com.uc.appstore.utils.download;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 存储下载中和已经下载的记录
 */
public final class DownloadingColumns implements BaseColumns {
    public static final Uri downloadingUri = Uri.parse("content://com.vanceinfo.uc/downloading");
    public static final Uri downloadedUri = Uri.parse("content://com.vanceinfo.uc/downloaded");
}
