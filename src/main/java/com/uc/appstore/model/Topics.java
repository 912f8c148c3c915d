/*
 * Holds one topic entry with its id, title, icon, brief text and the URL of its app list, filled
 * either from a JSON object or through setters.
 */
package com.uc.appstore.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class Topics implements Serializable
{

    private String applistUrl;

    private String brief;

    private String icon;

    private String title;

    private String topicId;

    public final String getTopicId()
    {
        return topicId;
    }

    public final void setTopicId(String topicId)
    {
        this.topicId = topicId;
    }

    /**
     * A null object changes nothing. Otherwise every field is overwritten, and a missing key
     * becomes "". The list URL is read from key "applistURL", while the field and its accessors
     * are named applistUrl.
     */
    public final void fillFromJson(JSONObject jsonobj)
    {
        if (jsonobj != null)
        {
            this.applistUrl = jsonobj.optString("applistURL");
            this.brief = jsonobj.optString("brief");
            this.icon = jsonobj.optString("icon");
            this.title = jsonobj.optString("title");
            this.topicId = jsonobj.optString("topicId");

        }
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getIcon()
    {
        return icon;
    }

    public final void setIcon(String icon)
    {
        this.icon = icon;
    }

    public final String getBrief()
    {
        return brief;
    }

    public final void setBrief(String brief)
    {
        this.brief = brief;
    }

    public final String getApplistUrl()
    {
        return applistUrl;
    }

    public final void setApplistUrl(String applistUrl)
    {
        this.applistUrl = applistUrl;
    }

    public final String toString()
    {
        return "Topics [topicId=" + topicId + ", title=" + title + ", icon=" + icon + ", brief=" + brief
                + ", applistURL=" + applistUrl + "]";
    }

}
