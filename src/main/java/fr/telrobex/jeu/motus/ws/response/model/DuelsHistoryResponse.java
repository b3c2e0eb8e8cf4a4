/*
 * Holds a reply of a string id and a list of DuelData entries, filled by Gson through the @Expose
 * fields and printed by toString.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DuelsHistoryResponse {

    @Expose
    private String id;
    /**
     * Starts empty, so a reply without a duels key still yields an iterable list; the getter hands
     * out this live list rather than a copy.
     */
    @Expose
    private List<DuelData> duels = new ArrayList<DuelData>();

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The duels
     */
    public List<DuelData> getDuels() {
        return duels;
    }

    /**
     * 
     * @param duels
     *     The duels
     */
    public void setDuels(List<DuelData> duels) {
        this.duels = duels;
    }

    @Override
    public String toString() {
        return "DuelsHistoryResponse{" +
                "id='" + id + '\'' +
                ", duels=" + duels +
                '}';
    }
}
