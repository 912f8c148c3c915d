/*
 * Parses a topic list, where data is itself an array, with org.json. It checks the code, reads an
 * optional moreURL from context, and builds one Topics per element in array order. Every element
 * must carry all five string fields.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.Topics;

public final class TopicsMode
extends BaseResponse {
    private List data;
    private String moreURL;

    public static TopicsMode parse(String responseString)
    throws JSONException {
        TopicsMode model = new TopicsMode();
        JSONObject jsonObject = new JSONObject(responseString);
        // The code is validated first, so an unknown code aborts before data is read.
        model.setCode(jsonObject.optString("code"));
        JSONObject contextObject = jsonObject.optJSONObject("context");
        if (contextObject != null) {
            // moreURL is null with no context, and an empty string when context lacks the key.
            model.moreURL = contextObject.optString("moreURL");
        }
        List topics = new ArrayList();
        // A missing data array throws JSONException.
        JSONArray dataObject = jsonObject.getJSONArray("data");
        for (int i = 0; i < dataObject.length(); i++) {
            // An element that is not an object comes back as null, and the getString calls below
            // then throw NullPointerException.
            JSONObject temp = dataObject.optJSONObject(i);
            Topics topic = new Topics();
            // Each getString throws JSONException for a missing key, so one incomplete topic fails
            // the whole parse. The JSON key here is applistURL.
            topic.setApplistUrl(temp.getString("applistURL"));
            topic.setBrief(temp.getString("brief"));
            topic.setIcon(temp.getString("icon"));
            topic.setTitle(temp.getString("title"));
            topic.setTopicId(temp.getString("topicId"));
            topics.add(topic);
        }

        model.data = topics;
        return model;
    }

    public final String getMoreURL() {
        return this.moreURL;
    }

    public final List getData() {
        return this.data;
    }

    public final String toString() {
        return "TopicsMode [data=" + this.data + ", moreURL=" + this.moreURL
                + "]";
    }
}
