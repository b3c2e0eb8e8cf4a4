/* Stand-in for the Gigya SDK response: the whole JSON reply, errorCode 0 on success. */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSResponse {

    private final GSObject mData;

    public GSResponse(String responseText) {
        try {
            mData = new GSObject(new JSONObject(responseText));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public GSObject getData() {
        return mData;
    }

    public int getErrorCode() {
        return mData.getInt("errorCode", 0);
    }

    public String getErrorMessage() {
        return mData.getString("errorMessage", "");
    }

    public String getErrorDetails() {
        return mData.getString("errorDetails", "");
    }

    public String getString(String key, String defaultValue) {
        return mData.getString(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        JSONObject obj = mData.json.optJSONObject(key);
        return obj == null ? defaultValue : new GSObject(obj);
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        JSONArray arr = mData.json.optJSONArray(key);
        return arr == null ? defaultValue : new GSArray(arr);
    }
}
