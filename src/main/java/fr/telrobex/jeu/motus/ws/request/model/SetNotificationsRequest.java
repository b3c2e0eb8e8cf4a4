/*
 * Gson-serialized body carrying an email and two Integer settings, sendnotif and receivenotif,
 * each sent under its field name. The integers are passed through exactly as the caller sets them.
 * A setting left null is omitted under Gson's default null handling.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

/**
 * Set notifications webservice request object
 */

public class SetNotificationsRequest {
    @Expose
    private String email;
    /**
     * Boxed rather than int, so an unset value stays null instead of defaulting to 0.
     */
    @Expose
    private Integer sendnotif;
    @Expose
    private Integer receivenotif;

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getSendnotif() {
        return this.sendnotif;
    }

    public void setSendnotif(Integer sendnotif) {
        this.sendnotif = sendnotif;
    }

    public Integer getReceivenotif() {
        return this.receivenotif;
    }

    public void setReceivenotif(Integer receivenotif) {
        this.receivenotif = receivenotif;
    }

    @Override
    public String toString() {
        return "SetNotificationsRequest{" +
                "email='" + email + '\'' +
                ", sendnotif=" + sendnotif +
                ", receivenotif=" + receivenotif +
                '}';
    }
}
