/*
 * Parses a category-list response with org.json. It checks the code, reads an optional moreURL
 * from context, then builds one Category per element of data.category in array order. Every
 * element must carry all five string fields: category, categoryid, categoryURL, icon and num.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.Category;

public final class CategoryMode
extends BaseResponse {
    private List data;
    private String moreURL;

    public static CategoryMode parse(String responseString)
    throws JSONException {
        CategoryMode model = new CategoryMode();
        JSONObject jsonObject = new JSONObject(responseString);
        // The code is validated first, so an unknown code ends the parse before any category is
        // built.
        model.setCode(jsonObject.optString("code"));
        JSONObject contextObject = jsonObject.optJSONObject("context");
        if (contextObject != null) {
            // moreURL stays null when there is no context, and becomes an empty string when
            // context lacks the key.
            model.moreURL = contextObject.optString("moreURL");
        }
        List categories = new ArrayList();
        // data.category is required. If either level is missing, this throws JSONException.
        JSONArray dataObject = jsonObject.getJSONObject("data").getJSONArray(
                "category");
        for (int i = 0; i < dataObject.length(); i++) {
            // An element that is not an object comes back as null, and the getString calls below
            // then throw NullPointerException.
            JSONObject temp = dataObject.optJSONObject(i);
            Category category = new Category();
            // getString throws JSONException for a missing key, so a single incomplete element
            // fails the whole parse.
            category.setCategory(temp.getString("category"));
            category.setCategoryId(temp.getString("categoryid"));
            category.setCategoryUrl(temp.getString("categoryURL"));
            category.setIcon(temp.getString("icon"));
            category.setNum(temp.getString("num"));
            categories.add(category);
        }

        model.data = categories;
        return model;
    }

    public final List getData() {
        return this.data;
    }

    public final String toString() {
        return "CategoryMode [data=" + this.data + ", moreURL=" + this.moreURL
                + "]";
    }
}
