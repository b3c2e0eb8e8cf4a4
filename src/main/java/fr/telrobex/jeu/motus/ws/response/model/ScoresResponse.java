package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ScoresResponse {

    /**
     * The players in ranking order, best first.
     */
    @Expose
    private List<Score> scores = new ArrayList<Score>();
    /**
     * The asking player's own rank and total score; empty when the player is unknown.
     */
    @Expose
    private List<UserScore> userScore = new ArrayList<UserScore>();

    /**
     * 
     * @return
     *     The scores
     */
    public List<Score> getScores() {
        return scores;
    }

    /**
     * 
     * @return
     *     The userScore
     */
    public List<UserScore> getUserScore() {
        return userScore;
    }
}
