/*
 * Parses a latest-apps listing with org.json. It validates the code, copies moreURL, classify and
 * topic from an optional context, then turns each element of data.apps into an AppDetails, keeping
 * array order. Only data and moreURL have getters; classify and topic show up only in toString.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.AppDetails;

public final class LatestAppsMode
extends BaseResponse {
    private List data;
    private String moreURL;
    private String classify;
    private String topic;

    /**
     * context and its three fields are optional. data.apps is required, or this throws
     * JSONException.
     */
    public static LatestAppsMode parse(String responseString)
    throws JSONException {
        LatestAppsMode model = new LatestAppsMode();
        JSONObject jsonObject = new JSONObject(responseString);
        // The code check comes first, so an unrecognised code aborts before any app is parsed,
        // with a checked Exception this method does not declare.
        model.setCode(jsonObject.optString("code"));
        JSONObject contextObject = jsonObject.optJSONObject("context");
        if (contextObject != null) {
            // Each optString gives an empty string for a missing key. With no context, all three
            // fields stay null.
            model.moreURL = contextObject.optString("moreURL");
            model.classify = contextObject.optString("classify");
            model.topic = contextObject.optString("topic");
        }
        List apps = new ArrayList();
        JSONArray dataObject = jsonObject.getJSONObject("data").getJSONArray(
                "apps");
        for (int i = 0; i < dataObject.length(); i++) {
            // An element that is not an object comes back as null and is handed to
            // populateFromJson as is.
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
        return "LastestMode [data=" + this.data + ", moreURL=" + this.moreURL
                + ", classify=" + this.classify + ", topic=" + this.topic + "]";
    }
}
