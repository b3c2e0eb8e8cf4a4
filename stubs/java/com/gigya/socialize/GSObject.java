/* Stand-in for the Gigya SDK key/value object: a JSON object. */
package com.gigya.socialize;

import java.io.InvalidClassException;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {

    final JSONObject json;

    public GSObject() {
        this(new JSONObject());
    }

    GSObject(JSONObject json) {
        this.json = json;
    }

    /** Puts a String, number, boolean or GSObject; a null value removes the key. */
    public void put(String key, Object value) {
        try {
            json.put(key, value instanceof GSObject ? ((GSObject) value).json : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    public String getString(String key) throws GSKeyNotFoundException {
        if (!json.has(key)) throw new GSKeyNotFoundException(key);
        return json.optString(key);
    }

    public String getString(String key, String defaultValue) {
        return json.has(key) ? json.optString(key) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public boolean getBool(String key) throws GSKeyNotFoundException, InvalidClassException {
        Object value = json.opt(key);
        if (value == null) throw new GSKeyNotFoundException(key);
        if (!(value instanceof Boolean)) throw new InvalidClassException(key);
        return (Boolean) value;
    }

    public boolean getBool(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public String toJsonString() {
        return json.toString();
    }
}
