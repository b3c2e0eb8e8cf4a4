/*
 * Gson-serialized body for a duel status update: a String id plus the Integers state, resptime and
 * respwordsfound, copied verbatim from the setters. Nothing is validated or derived here, so the
 * caller decides each value. Fields left unset are null and omitted under Gson's default settings.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

/**
 * Status update from the duel webservice request object
 */
public class UpdateDuelRequest {
    @Expose
    private String id;
    @Expose
    private Integer state;
    /**
     * Boxed like the other counters, so a response time that was never set is left out of the body
     * rather than sent as 0.
     */
    @Expose
    private Integer resptime;
    @Expose
    private Integer respwordsfound;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getState() {
        return this.state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getResptime() {
        return this.resptime;
    }

    public void setResptime(Integer resptime) {
        this.resptime = resptime;
    }

    public Integer getRespwordsfound() {
        return this.respwordsfound;
    }

    public void setRespwordsfound(Integer respwordsfound) {
        this.respwordsfound = respwordsfound;
    }

    @Override
    public String toString() {
        return "UpdateDuelRequest{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", resptime=" + resptime +
                ", respwordsfound=" + respwordsfound +
                '}';
    }
}
