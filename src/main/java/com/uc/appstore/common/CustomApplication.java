package com.uc.appstore.common;

import android.app.Application;

import com.uc.appstore.model.AppDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state held in static fields. It lasts only as long as the process and is not saved
 * anywhere.
 */
public class CustomApplication extends Application {

    public static AppDetails sessionInfo = null;
    /**
     * appId and appKey are sent with each update request built by AppstoreServer.
     */
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static boolean autoCheck = true;
    /**
     * Set to true by AppstoreServer when the update fetch task reports back.
     */
    public static boolean appReady = false;
    public static String defaultTag = "def";
    public static String lastVersion = "";
    public static String lastPackage = "";
    public static int lastIndex = -1;
    public static boolean debugEnabled= false;
    public static boolean testMode= false;
    public static boolean loaded = false;
    public static boolean initialized = false;
    public static final Object lock = new Object();
    
    private Object payload;
    private List listeners = new ArrayList();

    public final Object getPayload() {
        return payload;
    }

    public final void setPayload(Object obj) {
        payload = obj;
    }

    public final List getListeners() {
        return listeners;
    }
}
