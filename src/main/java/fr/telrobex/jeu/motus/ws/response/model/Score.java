/*
 * Plain holder for a display name and three score strings, with accessors that store and return
 * values unchanged.
 */
package fr.telrobex.jeu.motus.ws.response.model;

public class Score {

    private String displayname;
    private String scores;
    private String scored;
    private String scoret;

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getScored() {
        return scored;
    }

    public void setScored(String scored) {
        this.scored = scored;
    }

    public String getScoret() {
        return scoret;
    }

    public void setScoret(String scoret) {
        this.scoret = scoret;
    }
}
