package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSResponse;

/**
 * Base response class for all gigya responses
 */
public abstract class RGigyaBase<T extends RGigyaBase> {
    /**
     * Fills this object from the response and returns it for chaining.
     */
    public abstract T populate(GSResponse response);
}
