/*
 * Gson-serialized body for creating a duel: difficulty, letter count, a word list, found and total
 * counts, a challenged string, a time, a state and a uuid. Only words starts with a value, an
 * empty ArrayList, so it serializes as [] until replaced. The Integer and String fields stay null
 * until their setters run.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Challenge webservice request object
 */
public class RegisterDuelRequest {
    @Expose
    private Integer state;
    @Expose
    private Integer difficulty;
    @Expose
    private Integer letters;
    /**
     * getWords returns this live list, so callers may add words to it directly. setWords swaps the
     * reference, and passing null makes Gson drop the key instead of sending [].
     */
    @Expose
    private List<String> words = new ArrayList<String>();
    /**
     * wordsfound and wordscount are set independently of words; nothing here derives either one
     * from the list size.
     */
    @Expose
    private Integer wordsfound;
    @Expose
    private Integer wordscount;
    @Expose
    private String challenged;
    @Expose
    private Integer time;
    @Expose
    private String uuid;

    public Integer getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public Integer getLetters() {
        return this.letters;
    }

    public void setLetters(Integer letters) {
        this.letters = letters;
    }

    public List<String> getWords() {
        return this.words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public Integer getWordsfound() {
        return this.wordsfound;
    }

    public void setWordsfound(Integer wordsfound) {
        this.wordsfound = wordsfound;
    }

    public Integer getWordscount() {
        return this.wordscount;
    }

    public void setWordscount(Integer wordscount) {
        this.wordscount = wordscount;
    }

    public String getChallenged() {
        return this.challenged;
    }

    public void setChallenged(String challenged) {
        this.challenged = challenged;
    }

    public Integer getTime() {
        return this.time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getState() {
        return this.state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints state after time even though state is declared first; this ordering has no effect on
     * the JSON Gson produces.
     */
    @Override
    public String toString() {
        return "RegisterDuelRequest{" +
                "difficulty=" + difficulty +
                ", letters=" + letters +
                ", words=" + words +
                ", wordsfound=" + wordsfound +
                ", wordscount=" + wordscount +
                ", challenged='" + challenged + '\'' +
                ", time=" + time +
                ", state=" + state +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
