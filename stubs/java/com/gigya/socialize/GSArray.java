/* Stand-in for the Gigya SDK array: a JSON array. */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONObject;

public class GSArray {

    private final JSONArray mJson;

    GSArray(JSONArray json) {
        mJson = json;
    }

    public int length() {
        return mJson.length();
    }

    /** The object at this index, null if it is not an object. */
    public GSObject getObject(int index) {
        JSONObject obj = mJson.optJSONObject(index);
        return obj == null ? null : new GSObject(obj);
    }
}
