/*
 * Parses a response whose data object maps each category name to an array of apps, using the local
 * JsonMode parser instead of org.json objects. After the code check, each array becomes a list of
 * AppDetails. The lists are stored in a LinkedHashMap that keeps the key order of data.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.uc.appstore.model.AppDetails;

public final class CategoryAppsMode
extends BaseResponse {
    private LinkedHashMap appsByCategory;

    public static CategoryAppsMode parse(String json)
    throws JSONException {
        CategoryAppsMode resp = new CategoryAppsMode();
        JsonMode obj = new JsonMode(json);
        // The code check runs before data is touched, so an unknown code aborts the parse.
        resp.setCode(obj.getString("code"));
        obj.getJsonObject("context");
        LinkedHashMap categories = new LinkedHashMap();
        JsonMode data = obj.getJsonObject("data");
        // A missing or non-object data makes getJsonObject return null, and size() then throws
        // NullPointerException. Inside the loop names() is never null because the loop runs only
        // while size is above zero.
        for (int i = 0; i < data.size(); i++) {
            String cat = data.names().getString(i);
            List apps = new ArrayList();
            Object appsJson = data.get(cat);
            JSONArray arr = null;
            // A category whose value is not an array is left out of the map.
            if ((appsJson instanceof JSONArray)) {
                arr = (JSONArray) appsJson;
            }
            if (arr != null) {
                for (int j = 0; j < arr.length(); j++) {
                    AppDetails app = new AppDetails();
                    // Each element must already be a JsonMode, or the cast throws
                    // ClassCastException.
                    app.populateFrom((JsonMode) arr.get(j));
                    apps.add(app);
                }
                categories.put(cat, apps);
            }
        }

        resp.appsByCategory = categories;
        return resp;
    }

    public final LinkedHashMap getAppsByCategory() {
        return this.appsByCategory;
    }
}
