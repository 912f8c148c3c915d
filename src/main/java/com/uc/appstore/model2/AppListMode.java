/*
 * Turns an app-list response string into AppDetails objects with org.json. It checks the code
 * first, then reads moreURL from context if context is there, then parses each element of
 * data.apps, keeping array order.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.AppDetails;

public final class AppListMode
extends BaseResponse {
    private List data;
    private String moreURL;

    /**
     * context is optional, but data.apps must be present or a JSONException follows.
     */
    public static AppListMode parse(String responseString)
    throws JSONException {
        AppListMode mode = new AppListMode();
        JSONObject obj = new JSONObject(responseString);
        // The code is checked before anything else is read. An unknown code ends the parse with a
        // checked Exception that this method does not declare.
        mode.setCode(obj.optString("code"));
        JSONObject cObj = obj.optJSONObject("context");
        if (cObj != null) {
            // optString gives an empty string when the key is absent. So moreURL is null with no
            // context, and empty when context lacks the key.
            mode.moreURL = cObj.optString("moreURL");
        }
        List apps = new ArrayList();
        JSONArray dataObj = obj.getJSONObject("data").getJSONArray(
                "apps");
        for (int i = 0; i < dataObj.length(); i++) {
            // optJSONObject returns null for an element that is not an object, and that null goes
            // to populateFromJson as is.
            JSONObject temp = dataObj.optJSONObject(i);
            AppDetails app = new AppDetails();
            app.populateFromJson(temp);
            apps.add(app);
        }

        mode.data = apps;
        return mode;
    }

    public final List getData() {
        return this.data;
    }

    public final String getMoreURL() {
        return this.moreURL;
    }
}
