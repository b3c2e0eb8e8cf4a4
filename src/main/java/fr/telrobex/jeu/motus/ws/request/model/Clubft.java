/*
 * Holds an opt-in date and status as plain strings that callers fill through the setters. Both
 * fields carry @Expose, so Gson writes them even when set to serialize only annotated fields.
 * OptIns nests an instance as its clubft field.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

/**
 * Clubft opt-in class
 */
public class Clubft {
    @Expose
    private String optInDate;
    @Expose
    private String optInStatus;

    public String getOptInDate() {
        return this.optInDate;
    }

    public void setOptInDate(String optInDate) {
        this.optInDate = optInDate;
    }

    public String getOptInStatus() {
        return this.optInStatus;
    }

    public void setOptInStatus(String optInStatus) {
        this.optInStatus = optInStatus;
    }

    @Override
    public String toString() {
        return "Clubft{" +
                "optInDate='" + optInDate + '\'' +
                ", optInStatus='" + optInStatus + '\'' +
                '}';
    }
}
