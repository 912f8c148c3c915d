package com.uc.appstore.model2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSONTokener that returns objects as JsonMode, keeping their key order. Nested values are read
 * through nextValue too, so objects inside objects and arrays come back as JsonMode as well.
 */
final class JsonLexer extends JSONTokener {

    JsonLexer(String in) {
        super(in);
    }

    @Override
    public Object nextValue() throws JSONException {
        Object value = super.nextValue();
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject object = (JSONObject) value;
        JsonMode result = new JsonMode();
        for (Iterator it = object.keys(); it.hasNext();) {
            String name = (String) it.next();
            result.put(name, object.opt(name));
        }
        return result;
    }
}
