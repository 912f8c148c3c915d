/*
 * Parses a tag response into two lists of SoftInfo, one from data.tag.soft and one from
 * data.tag.game, after checking the code. A single loop walks both arrays side by side, so the two
 * may differ in length, and each list keeps its array's order.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uc.appstore.model.SoftInfo;

public final class TagMode
extends BaseResponse {
    private List gameApps;
    private List softApps;

    /**
     * Requires data.tag with both the soft and game arrays. A missing one throws
     * JSONException.
     */
    public static TagMode parse(String responseString)
    throws JSONException {
        TagMode model = new TagMode();
        JSONObject obj = new JSONObject(responseString);
        // The code is validated before data, so an unknown code ends the parse before any array is
        // read.
        model.setCode(obj.optString("code"));
        obj.optJSONObject("context");
        JSONObject dataObj = obj.getJSONObject("data");
        JSONObject tagObj = dataObj.getJSONObject("tag");
        JSONArray softObj = tagObj.getJSONArray("soft");
        JSONArray gameObj = tagObj.getJSONArray("game");

        List gameApps = new ArrayList();
        List softApps = new ArrayList();

        // The loop runs to the longer array's length, and each branch checks its own bound.
        // Example: with 3 soft and 5 game items, i runs from 0 to 4, soft entries are added only
        // for 0 to 2, and game entries for all five.
        for (int i = 0; i < softObj.length() || i < gameObj.length(); i++) {
            if (i < softObj.length()) {
                SoftInfo softInfo = new SoftInfo();
                // An element that is not an object comes back as null and is passed to
                // fillFromJson as is.
                softInfo.fillFromJson(softObj.optJSONObject(i));
                softApps.add(softInfo);
            }
            if (i < gameObj.length()) {
                SoftInfo gameInfo = new SoftInfo();
                gameInfo.fillFromJson(gameObj.optJSONObject(i));
                gameApps.add(gameInfo);
            }
        }

        model.gameApps = gameApps;
        model.softApps = softApps;
        return model;
    }

    public final List getGameApps() {
        return this.gameApps;
    }

    public final List getSoftApps() {
        return this.softApps;
    }
}
