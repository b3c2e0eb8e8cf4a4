/*
 * Gson-serialized sign-in request body whose String fields are all marked @Expose and filled
 * through setters before serialization. Several use @SerializedName to map Java names to keys such
 * as client_id, response_type, flow_version, traditionalSignIn_emailAddress and redirect_uri.
 * Fields left unset stay null, which Gson omits under its default settings. LoginRequest
 * subclasses it to add a password, so both sign-in forms share the email, flow and client values
 * here.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Log in in Facebook webservice request object
 */

public class LoginRequestFb {
    @Expose
    @SerializedName("client_id")
    private String clientId;
    @Expose
    @SerializedName("response_type")
    private String responseType;
    @Expose
    private String locale;
    @Expose
    private String flow;
    @Expose
    @SerializedName("flow_version")
    private String flowVersion;
    /**
     * The email lives in this base class, so plain LoginRequestFb bodies carry it too, under
     * traditionalSignIn_emailAddress.
     */
    @Expose
    @SerializedName("traditionalSignIn_emailAddress")
    private String traditionalSignInEmail;
    @Expose
    private String form;
    @Expose
    @SerializedName("redirect_uri")
    private String redirectUri;

    public String getClientId() {
        return this.clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getResponseType() {
        return this.responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getFlow() {
        return this.flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getFlowVersion() {
        return this.flowVersion;
    }

    public void setFlowVersion(String flowVersion) {
        this.flowVersion = flowVersion;
    }

    public String getTraditionalSignInEmail() {
        return this.traditionalSignInEmail;
    }

    public void setTraditionalSignInEmail(String traditionalSignInEmail) {
        this.traditionalSignInEmail = traditionalSignInEmail;
    }

    public String getForm() {
        return this.form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getRedirectUri() {
        return this.redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    /**
     * Lists only the fields declared here; LoginRequest overrides it with its own version.
     */
    @Override
    public String toString() {
        return "LoginRequestFb{" +
                "clientId='" + clientId + '\'' +
                ", responseType='" + responseType + '\'' +
                ", locale='" + locale + '\'' +
                ", flow='" + flow + '\'' +
                ", flowVersion='" + flowVersion + '\'' +
                ", traditionalSignInEmail='" + traditionalSignInEmail + '\'' +
                ", form='" + form + '\'' +
                ", redirectUri='" + redirectUri + '\'' +
                '}';
    }
}
