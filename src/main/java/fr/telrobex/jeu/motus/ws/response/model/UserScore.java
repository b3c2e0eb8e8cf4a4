/*
 * Plain holder for two strings, scoret and rank, both kept as text and stored unchanged by the
 * setters.
 */
package fr.telrobex.jeu.motus.ws.response.model;

public class UserScore {

    private String scoret;
    private String rank;

    public String getScoret() {
        return scoret;
    }

    public void setScoret(String scoret) {
        this.scoret = scoret;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
