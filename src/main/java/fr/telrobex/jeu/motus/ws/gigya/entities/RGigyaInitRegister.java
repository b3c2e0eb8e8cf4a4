package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSResponse;

/**
 * Gigya webservice response for the init registration request
 */
public class RGigyaInitRegister extends RGigyaBase<RGigyaInitRegister> {
    public String regToken = null;

    @Override
    public RGigyaInitRegister populate(GSResponse response) {
        // Null, not empty, when the response has no regToken.
        regToken = response.getString("regToken", null);
        return this;
    }
}
