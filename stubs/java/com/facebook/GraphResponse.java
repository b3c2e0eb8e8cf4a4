/* Stand-in for the Facebook Graph API response (none is ever made here). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private JSONObject mJson;

    public JSONObject getJSONObject() {
        return mJson;
    }
}
