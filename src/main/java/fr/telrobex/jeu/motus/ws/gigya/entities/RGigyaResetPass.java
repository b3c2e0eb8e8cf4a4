package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSResponse;

/**
 * Gigya webservice response for resetPassword() request
 */
public class RGigyaResetPass extends RGigyaBase<RGigyaResetPass> {

    @Override
    public RGigyaResetPass populate(GSResponse response) {
        // Holds no fields, so the response is never read here.
        return this;
    }
}
