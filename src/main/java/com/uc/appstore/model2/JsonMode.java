/*
 * A minimal JSON object backed by an insertion-ordered map. When built from text, JsonLexer fills
 * it. Lookups return the stored values as they are. getJsonObject and names let callers such as
 * CategoryAppsMode walk nested objects in key order.
 */
package com.uc.appstore.model2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public final class JsonMode {
    /**
     * LinkedHashMap keeps keys in the order they were first put, and names() relies on that order.
     */
    private final LinkedHashMap nameValuePairs;

    public JsonMode() {
        this.nameValuePairs = new LinkedHashMap();
    }

    public JsonMode(String jsonString) {
        try {
            Object object = new JsonLexer(jsonString).nextValue();
            // Text whose top-level value is not an object, an array for example, is rejected with
            // a plain Exception.
            if (!(object instanceof JsonMode)) {
                throw new Exception();
            }
            // The parsed object's map is taken over by reference, not copied.
            this.nameValuePairs = ((JsonMode) object).nameValuePairs;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final int size() {
        return this.nameValuePairs.size();
    }

    public final Object get(String name) {
        return this.nameValuePairs.get(name);
    }

    public final void put(String name, Object value) {
        this.nameValuePairs.put(name, value);
    }

    public final JsonMode getJsonObject(String name) {
        Object result = get(name);
        // A missing key and a value that is not a JsonMode both give null.
        return (result instanceof JsonMode) ? (JsonMode) result : null;
    }

    public final JSONArray names() {
        // An empty map gives null, not an empty array. Otherwise the keys are listed in insertion
        // order, so index i is the i-th distinct key put.
        return this.nameValuePairs.isEmpty() ? null : new JSONArray(new ArrayList(this.nameValuePairs.keySet()));
    }

    public final String getString(String name)
    {
        // String.valueOf turns whatever value is stored into its text form.
        String result = String.valueOf(get(name));
        return result == null ? "" : result;
    }

    public final String toString() {
        return "JsonMode [nameValuePairs=" + this.nameValuePairs + "]";
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
