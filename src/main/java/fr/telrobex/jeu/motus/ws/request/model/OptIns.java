/*
 * Wraps a single Clubft opt-in under the exposed field clubft, so Gson nests it as
 * {"clubft":{"optInDate":...,"optInStatus":...}} when both values are set.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

/**
 * OptIns class
 */
public class OptIns {
    @Expose
    private Clubft clubft;

    public Clubft getClubft() {
        return this.clubft;
    }

    public void setClubft(Clubft clubft) {
        this.clubft = clubft;
    }

    @Override
    public String toString() {
        return "OptIns{" +
                ", clubft=" + clubft +
                '}';
    }
}
