/*
 * Parses a search result with org.json. It validates the code, reads moreURL and searchCount from
 * context, then builds one AppDetails per element of data.apps in array order. Unlike the other
 * list parsers here, this one requires context. classify and topic appear only in toString.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.AppDetails;

public final class SearchMode
extends BaseResponse {
    private String classify;
    private String topic;
    private String searchCount;
    private String moreURL;
    private List data;

    public static SearchMode parse(String responseString)
    throws JSONException {
        SearchMode model = new SearchMode();
        JSONObject jsonObject = new JSONObject(responseString);
        // The code is checked before context and data, so an unknown code ends the parse first.
        model.setCode(jsonObject.optString("code"));
        JSONObject contextObject = jsonObject.getJSONObject("context");
        // A missing context throws JSONException here.
        model.moreURL = contextObject.optString("moreURL");
        // searchCount is kept as text. A missing key gives an empty string, not zero.
        model.searchCount = contextObject.optString("searchCount");

        List apps = new ArrayList();
        // data.apps is required at both levels; if either is missing, this throws JSONException.
        JSONArray dataObject = jsonObject.getJSONObject("data").getJSONArray(
                "apps");
        for (int i = 0; i < dataObject.length(); i++) {
            // An element that is not an object comes back as null and reaches populateFromJson
            // unchanged.
            JSONObject temp = dataObject.optJSONObject(i);
            AppDetails app = new AppDetails();
            app.populateFromJson(temp);
            apps.add(app);
        }

        model.data = apps;
        return model;
    }

    public final List getData() {
        return this.data;
    }

    public final String getSearchCount() {
        return this.searchCount;
    }

    public final String getMoreURL() {
        return this.moreURL;
    }

    public final String toString() {
        return "SearchMode [classify=" + this.classify + ", topic=" + this.topic
                + ", searchCount=" + this.searchCount + ", moreURL="
                + this.moreURL + ", data=" + this.data + "]";
    }
}
