/*
 * Reads the integer data key, which getRateCeiling returns; it is null when absent.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.SerializedName;

public class RDReviewRatingCeilingResponse {

    @SerializedName("data")
    public Integer data;

    public Integer getRateCeiling() {
        return data;
    }
}
