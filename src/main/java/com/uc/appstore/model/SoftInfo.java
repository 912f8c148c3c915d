/*
 * Holds a title and a details URL read from a JSON object; a missing key becomes "", and only the
 * title has a getter.
 */
package com.uc.appstore.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class SoftInfo implements Serializable
{

    private String title;

    private String detailsUrl;

    public final String getTitle()
    {
        return title;
    }

    public final void fillFromJson(JSONObject obj)
    {
        this.title = obj.optString("title");
        this.detailsUrl = obj.optString("detailsURL");
    }

    public final String toString()
    {
        return "soft [title=" + title + ", detailsURL=" + detailsUrl + "]";
    }

}
