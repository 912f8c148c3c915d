/*
 * Application subclass that keeps process-wide static state: app credentials, device and version
 * details, notification and dialog flags, the self-update details and a lock object. It also holds
 * an image cache and an activity list per instance.
 */
package com.uc.appstore.common;

import android.app.Application;

import com.uc.appstore.model.AppDetails;

import java.util.ArrayList;
import java.util.List;

public class CustomApplication extends Application {

    public static AppDetails selfUpdateInfo = null;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static boolean autoCheck = true;
    /**
     * Set to true by AppstoreServer after task 1 reports progress.
     */
    public static boolean appReady = false;
    public static String defaultTag = "def";
    public static String imei = "";
    public static String version = "";
    public static int versionCode = -1;
    public static boolean downloadNotificationClosed= false;
    public static boolean updateNotificationClosed= false;
    public static boolean updateDialogShown = false;
    public static boolean initialized = false;
    public static final Object lock = new Object();
    
    private Object imageCache;
    /**
     * getActivities returns this same list object, so a caller's additions and removals change it
     * directly.
     */
    private List activities = new ArrayList();

    public final Object getImageCache() {
        return imageCache;
    }

    public final void setImageCache(Object obj) {
        imageCache = obj;
    }

    public final List getActivities() {
        return activities;
    }
}
