/*
 * Body of the duel list call: RequestFactory's Gson writes only the @Expose fields email and
 * facebookid, and leaves out either one left null.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

/**
 * Duel list webservice request object
 */

public class GetDuelListRequest {
    @Expose
    private String email;
    @Expose
    private String facebookid;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    /**
     * For logging; a null prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "GetDuelListRequest{" +
                "email='" + email + '\'' +
                ", facebookid='" + facebookid + '\'' +
                '}';
    }
}
