/*
 * Turns a Gigya login response into flat string fields. populate reads the optional profile object
 * for birthday, zip, gender and email, the optional data object for the subscribe flag, and the
 * top-level UID, UIDSignature and signatureTimestamp. It returns the same instance, and any field
 * whose section is absent keeps its declared default.
 */
package fr.telrobex.jeu.motus.ws.gigya.entities;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

/**
 * Gigya webservice response for the login request
 */
public class RGigyaLogin extends RGigyaBase<RGigyaLogin> {
    /**
     * Stays "1" when no profile section arrives; otherwise populate replaces it with a
     * year-month-day string.
     */
    public String birthday = "1";
    public String subscribed = "N";
    public String postalCode = "";
    public String gender = "male";
    public String email = "";
    public String uuid = "";
    public String uidSignature = "";
    public String signatureTimestamp = "";

    @Override
    public RGigyaLogin populate(GSResponse response) {
        // Let's parse information about the user's profile
        GSObject profile = response.getObject("profile", null);
        // Without a profile object, birthday, postalCode, gender and email all keep their
        // defaults; with one, a gender value other than "m" becomes "female".
        if (profile != null) {
            // Format the birthday
            int birthDay = profile.getInt("birthDay", 1);
            int birthMonth = profile.getInt("birthMonth", 1);
            int birthYear = profile.getInt("birthYear", 1990);
            // Pads month and day to two digits by hand: year 1985, month 3, day 7 gives
            // "1985-03-07". Missing parts fall back to 1, 1 and 1990, so an empty profile yields
            // "1990-01-01".
            birthday = birthYear + "-" + (birthMonth < 10 ? "0" : "") + birthMonth + "-" + (birthDay < 10 ? "0" : "") + birthDay;
            // Parse the postal code
            postalCode = profile.getString("zip", "");
            // Parse the gender
            gender = (profile.getString("gender", "m").contentEquals("m") ? "male" : "female");
            // Parse the email
            email = profile.getString("email", "");
        }
        GSObject data = response.getObject("data", null);
        if (data != null) {
            // The boolean becomes "O" or "N"; a missing data object or flag leaves "N".
            subscribed = (data.getBool("subscribe", false) ? "O" : "N");
        }
        // Read whether or not a profile was present; a missing key gives an empty string.
        uuid = response.getString("UID", "");
        uidSignature = response.getString("UIDSignature", "");
        signatureTimestamp = response.getString("signatureTimestamp", "");
        return this;
    }

    @Override
    public String toString() {
        return "RGigyaLogin{" +
                "birthday='" + birthday +
                ", subscribed='" + subscribed +
                ", postalCode='" + postalCode +
                ", gender='" + gender +
                ", email='" + email +
                ", uuid='" + uuid +
                ", uidSignature='" + uidSignature +
                ", signatureTimestamp='" + signatureTimestamp +
                '}';
    }
}
