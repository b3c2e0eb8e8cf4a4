/*
 * Typed result for an account-info update call; populate reads nothing and returns the same
 * instance unchanged.
 */
package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSResponse;

/**
 * Gigya webservice response for setAccountInfo() request
 */
public class RGigyaSetAccountInfo extends RGigyaBase<RGigyaSetAccountInfo> {

    @Override
    public RGigyaSetAccountInfo populate(GSResponse response) {
        return this;
    }
}
