/*
 * Parses a weekly chart with org.json. It validates the code. When context is present, it fills a
 * Topics from context.topic and copies classify and moreURL. Last, it builds one AppDetails per
 * element of data.apps in array order. Only data and moreURL have getters.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.Topics;

public final class WeeklyTopMode
extends BaseResponse {
    private List data;
    private String classify;
    private Topics topic;
    private String moreURL;

    /**
     * context is optional. data.apps is required, or this throws JSONException.
     */
    public static WeeklyTopMode parse(String responseString)
    throws JSONException {
        WeeklyTopMode model = new WeeklyTopMode();
        JSONObject jsonObject = new JSONObject(responseString);
        // The code check comes first, so an unknown code ends the parse before context or data is
        // read.
        model.setCode(jsonObject.optString("code"));
        JSONObject contextObject = jsonObject.optJSONObject("context");
        if (contextObject != null) {
            Topics topic = new Topics();
            // A Topics is created whenever context exists, even without a topic key. In that case
            // optJSONObject passes null to fillFromJson.
            topic.fillFromJson(contextObject.optJSONObject("topic"));
            model.topic = topic;
            // Absent keys read as empty strings. Without any context, topic, classify and moreURL
            // all stay null.
            model.classify = contextObject.optString("classify");
            model.moreURL = contextObject.optString("moreURL");
        }
        List apps = new ArrayList();
        JSONArray dataObject = jsonObject.getJSONObject("data").getJSONArray(
                "apps");
        for (int i = 0; i < dataObject.length(); i++) {
            // An element that is not an object comes back as null and is passed to
            // populateFromJson unchanged.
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

    public final String getMoreURL() {
        return this.moreURL;
    }

    public final String toString() {
        return "WeeklyTopMode [data=" + this.data + ", classify="
                + this.classify + ", topic=" + this.topic + ", moreURL="
                + this.moreURL + "]";
    }
}
