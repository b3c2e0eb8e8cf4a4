/*
 * Adds a password to the sign-in body of LoginRequestFb, sent under the JSON key
 * traditionalSignIn_password, so the password request carries every inherited field plus this one.
 * Its toString covers only the password field.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Log in webservice request object
 */

public class LoginRequest extends LoginRequestFb {
    /**
     * Changing the SerializedName string changes the key that is sent; renaming the Java field
     * alone does not.
     */
    @Expose
    @SerializedName("traditionalSignIn_password")
    private String traditionalSignInPassword;

    public String getTraditionalSignInPassword() {
        return this.traditionalSignInPassword;
    }

    public void setTraditionalSignInPassword(String traditionalSignInPassword) {
        this.traditionalSignInPassword = traditionalSignInPassword;
    }

    @Override
    public String toString() {
        return "LoginRequest{" +
                "traditionalSignInPassword='" + traditionalSignInPassword + '\'' +
                '}';
    }
}
