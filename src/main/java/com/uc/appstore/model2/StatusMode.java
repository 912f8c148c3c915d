/*
 * Parses a status reply with org.json. It validates the code and keeps data as a plain string;
 * context is not read.
 */
package com.uc.appstore.model2;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusMode
extends BaseResponse {
    private String data;

    public static StatusMode parse(String responseString)
    throws JSONException {
        StatusMode model = new StatusMode();
        JSONObject jsonObject = new JSONObject(responseString);
        model.setCode(jsonObject.optString("code"));
        // data is optional here. optString gives an empty string when it is absent, so this parse
        // never fails for lack of data.
        model.data = jsonObject.optString("data");
        return model;
    }

    public final String toString() {
        return "StatusMode [data=" + this.data + ", getCode()="
                + getCode() + ", getContext()=" + getContext()
                + "]";
    }
}
