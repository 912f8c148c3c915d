/*
 * Immutable record of one app found on the device: every field is final and set once by the
 * constructor, so holders can pass an instance around without it changing.
 */
package com.uc.appstore.adapter;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * An app found on the device, as written to the apkinfo table.
 */
public final class LocalAppInfo {
    public final Drawable icon;
    public final String appName;
    public final String versionName;
    public final String packageName;
    public final String iconPath;
    public final File apkFile;
    /**
     * Numeric version, kept beside the display string versionName.
     */
    public final int versionCode;

    public LocalAppInfo(Drawable icon, String appName, String versionName, String packageName, String iconPath, File apkFile, int versionCode) {
        this.icon = icon;
        this.appName = appName;
        this.versionName = versionName;
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.apkFile = apkFile;
        this.versionCode = versionCode;
    }
}
