/*
 * Copies the UID, UIDSignature and signatureTimestamp strings from a Gigya registration response
 * into public fields, using empty strings for missing keys, and returns itself.
 */
package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSResponse;

public class RGigyaRegister extends RGigyaBase<RGigyaRegister> {
    public String uuid = "";
    public String uidSignature = "";
    public String signatureTimestamp = "";

    @Override
    public RGigyaRegister populate(GSResponse response) {
        uuid = response.getString("UID", "");
        uidSignature = response.getString("UIDSignature", "");
        signatureTimestamp = response.getString("signatureTimestamp", "");
        return this;
    }

}
