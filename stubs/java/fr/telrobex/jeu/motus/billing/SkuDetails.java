/* Stand-in for an in-app billing product's details: the store's JSON and its price. */
package fr.telrobex.jeu.motus.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String mJson;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        mJson = json;
        mPrice = new JSONObject(json).optString("price");
    }

    public String getmJson() {
        return mJson;
    }

    public String getPrice() {
        return mPrice;
    }
}
