/*
 * Carries one statistics log record as a set of string fields filled through setters and printed
 * by toString under short keys. Static helpers read the app's IMEI, version and version code from
 * CustomApplication. setFormatCode also records the latest format code in the shared static
 * lastFormatCode, so that value is visible across all records.
 */
package com.uc.appstore.model;

import com.uc.appstore.common.CustomApplication;

import java.io.Serializable;

/**
 * @desc 埋点日志对象
 */
public final class StatisticLog implements Serializable
{
    /**
     * Shared by every instance and written only by setFormatCode. It holds the code from the most
     * recent call on any record, and access to it is not synchronized.
     */
    public static String lastFormatCode;

    /**
     * Static, so callers can read it without a record; the value is returned as is, with no
     * conversion.
     */
    public static String getAppImei()
    {
        // The IMEI is read from CustomApplication.imei.
        return CustomApplication.imei;
    }

    /**
     * String.valueOf gives text for a value of any type; a null object reference becomes "null".
     */
    public static String getAppVersion()
    {
        return String.valueOf(CustomApplication.version);
    }

    public static String getAppVersionCode()
    {
        // Reads CustomApplication.versionCode and turns it into text in the same way.
        return String.valueOf(CustomApplication.versionCode);
    }

    /**
     * Every field is a String, so callers must turn numbers such as count or time into text before
     * setting them.
     */
    private String app;

    private String appVersion;

    private String count;

    private String extra1;

    private String extra2;

    private String extra3;

    private String extra4;

    private String extra5;

    private String formatCode;

    private String imei;

    private String inAppPurchase;

    private String keyword;

    private String localId;

    private String logType;

    private String network;

    private String operationStatus;

    private String osVersion;

    private String packType;

    private String platformType;

    private String resultState;

    private String sid;

    private String siteType;

    private String thumbsId;

    /**
     * time holds whatever text the caller sets; no date format is applied in this class.
     */
    private String time;

    private String userAgent;

    private String zone1;

    public final String getUserAgent()
    {
        return userAgent;
    }

    public final void setZone1(final String zone1)
    {
        this.zone1 = zone1;
    }

    public final String getThumbsId()
    {
        return thumbsId;
    }

    public final void setKeyword(final String keyword)
    {
        this.keyword = keyword;
    }

    public final String getZone1()
    {
        return this.zone1;
    }

    public final void setCount(final String count)
    {
        this.count = count;
    }

    public final String getPackType()
    {
        return this.packType;
    }

    public final void setAppVersion(final String appVersion)
    {
        this.appVersion = appVersion;
    }

    public final String getKeyword()
    {
        return this.keyword;
    }

    public final void setOsVersion(final String osVersion)
    {
        this.osVersion = osVersion;
    }

    public final String getCount()
    {
        return this.count;
    }

    public final void setOperationStatus(final String operationStatus)
    {
        this.operationStatus = operationStatus;
    }

    public final void setExtra1(final String extra1)
    {
        this.extra1 = extra1;
    }

    public final void setExtra2(final String extra2)
    {
        this.extra2 = extra2;
    }

    public final String getOsVersion()
    {
        return this.osVersion;
    }

    public final void setExtra3(final String extra3)
    {
        this.extra3 = extra3;
    }

    public final String getOperationStatus()
    {
        return this.operationStatus;
    }

    public final void setExtra4(final String extra4)
    {
        this.extra4 = extra4;
    }

    public final String getExtra1()
    {
        return this.extra1;
    }

    public final void setExtra5(final String extra5)
    {
        this.extra5 = extra5;
    }

    public final String getExtra2()
    {
        return this.extra2;
    }

    public final void setNetwork(final String network)
    {
        this.network = network;
    }

    public final String getExtra3()
    {
        return this.extra3;
    }

    public final void setLogType(final String logType)
    {
        this.logType = logType;
    }

    public final String getExtra4()
    {
        return this.extra4;
    }

    public final void setTime(final String time)
    {
        this.time = time;
    }

    public final String getExtra5()
    {
        return this.extra5;
    }

    public final void setApp(final String app)
    {
        this.app = app;
    }

    public final String getResultState()
    {
        return this.resultState;
    }

    public final void setSid(final String sid)
    {
        this.sid = sid;
    }

    public final String getInAppPurchase()
    {
        return this.inAppPurchase;
    }

    public final void setSiteType(final String siteType)
    {
        this.siteType = siteType;
    }

    public final String getNetwork()
    {
        return this.network;
    }

    /**
     * Writes both this record's formatCode and the static lastFormatCode, so later code can read
     * the code set on an earlier record.
     */
    public final void setFormatCode(final String formatCode)
    {
        this.formatCode = formatCode;
        // The last write wins, whichever record or thread made it.
        lastFormatCode = formatCode;
    }

    public final String getLogType()
    {
        return this.logType;
    }

    public final void setLocalId(final String localId)
    {
        this.localId = localId;
    }

    public final String getTime()
    {
        return this.time;
    }

    public final void setPlatformType(final String platformType)
    {
        this.platformType = platformType;
    }

    public final String getApp()
    {
        return this.app;
    }

    public final void setUserAgent(final String ua)
    {
        this.userAgent = ua;
    }

    public final String getSid()
    {
        return this.sid;
    }

    public final String getSiteType()
    {
        return this.siteType;
    }

    public final String getFormatCode()
    {
        return this.formatCode;
    }

    public final String getLocalId()
    {
        return this.localId;
    }

    public final String getPlatformType()
    {
        return this.platformType;
    }

    /**
     * Keys are short labels, not field names: F is formatCode, rs is resultState, iap is
     * inAppPurchase, net is network, num is count, z1 is zone1, and a1 to a5 are extra1 to extra5.
     * Fields that were never set print as "null".
     */
    @Override
    public final String toString()
    {
        return "StatisticLog [logtype=" + logType + ", time=" + time + ", app=" + app + ", sid=" + sid
                + ", sitetype=" + siteType + ", F=" + formatCode + ", localid=" + localId + ", ptype="
                + platformType + ", ua=" + userAgent + ", ver=" + appVersion + ", Imei=" + imei + ", osver="
                + osVersion + ", opst=" + operationStatus + ", a1=" + extra1 + ", a2=" + extra2 + ", a3="
                + extra3 + ", a4=" + extra4 + ", a5=" + extra5 + ", z1=" + zone1 + ", rs=" + resultState
                + ", iap=" + inAppPurchase + ", net=" + network + ", keyword=" + keyword + ", num=" + count
                + ", packtype=" + packType + ", thumbsid=" + thumbsId + "]";
    }
}
