package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSResponse;

/**
 * Gigya webservice response for logout() request
 */
public class RGigyaLogout extends RGigyaBase<RGigyaLogout> {

    /**
     * Sets no fields; only this instance is returned.
     */
    @Override
    public RGigyaLogout populate(GSResponse response) {
        // Nothing to parse here
        return this;
    }

}
