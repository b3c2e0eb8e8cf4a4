/*
 * Succeeds only when data equals "OK" ignoring case: "ok" passes, null fails.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.SerializedName;

public class RCheckPseudoForDuel {

    @SerializedName("data")
    private String data;

    public boolean isSuccessful() {
        return data != null && data.equalsIgnoreCase("OK");
    }
}
