/*
 * Reads code and a nested data.uuid; a user is available only with a uuid and a code other than
 * "139", so code "139" with any uuid gives false.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.SerializedName;

public class RDUserInfo {

    @SerializedName("code")
    private String code;

    @SerializedName("data")
    private RDUserInfoData data;

    public String getUuid() {
        return data == null ? null : data.uuid;
    }

    public boolean isUserAvailable() {
        return (code == null || code.isEmpty() || !code.contentEquals("139"))
                && getUuid() != null;
    }

    private class RDUserInfoData {

        @SerializedName("uuid")
        public String uuid;
    }
}
