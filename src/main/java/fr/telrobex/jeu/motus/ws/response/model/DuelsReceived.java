/*
 * Holds one duel entry from the received list of GetDuelListReponse, as Gson reads it from JSON.
 * Each of the fifteen fields is a String marked @Expose. None carries @SerializedName, so under
 * Gson's default naming the JSON keys are the field names. Getters and setters only read and write
 * those fields, with nothing derived or validated, so any key the reply lacks stays null. toString
 * lists every field in declaration order, which makes it the usual way to inspect a parsed entry.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

/**
 * Declares the same fifteen fields, names and types as DuelsSent, so the two classes parse
 * identical JSON objects and differ only in the list that holds them.
 */
public class DuelsReceived {

    @Expose
    private String difficulty;
    @Expose
    private String id;
    @Expose
    private String lastupdate;
    @Expose
    private String letters;
    @Expose
    private String receiver;
    @Expose
    private String receivernick;
    @Expose
    private String resptime;
    /**
     * Like the other count-like and time-like fields, this one is kept as raw text rather than a
     * number, so the exact JSON string is preserved.
     */
    @Expose
    private String respwordsfound;
    @Expose
    private String sender;
    @Expose
    private String sendernick;
    @Expose
    private String state;
    @Expose
    private String time;
    @Expose
    private String words;
    /**
     * Kept as text, so a caller needing a number must parse it: "6" through Integer.parseInt gives
     * 6, while a missing key leaves null and Integer.parseInt(null) throws NumberFormatException.
     */
    @Expose
    private String wordscount;
    @Expose
    private String wordsfound;

    /**
     * 
     * @return
     *     The difficulty
     */
    public String getDifficulty() {
        // Each getter returns the stored value as is, which is null when the JSON had no such key;
        // none supplies a default.
        return difficulty;
    }

    /**
     * 
     * @param difficulty
     *     The difficulty
     */
    public void setDifficulty(String difficulty) {
        // Each setter stores its argument without checks, so null or empty strings are accepted
        // and later show up verbatim in toString.
        this.difficulty = difficulty;
    }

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
     *     The lastupdate
     */
    public String getLastupdate() {
        return lastupdate;
    }

    /**
     * 
     * @param lastupdate
     *     The lastupdate
     */
    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    /**
     * 
     * @return
     *     The letters
     */
    public String getLetters() {
        return letters;
    }

    /**
     * 
     * @param letters
     *     The letters
     */
    public void setLetters(String letters) {
        this.letters = letters;
    }

    /**
     * 
     * @return
     *     The receiver
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     * 
     * @param receiver
     *     The receiver
     */
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * 
     * @return
     *     The receivernick
     */
    public String getReceivernick() {
        return receivernick;
    }

    /**
     * 
     * @param receivernick
     *     The receivernick
     */
    public void setReceivernick(String receivernick) {
        this.receivernick = receivernick;
    }

    /**
     * 
     * @return
     *     The resptime
     */
    public String getResptime() {
        return resptime;
    }

    /**
     * 
     * @param resptime
     *     The resptime
     */
    public void setResptime(String resptime) {
        this.resptime = resptime;
    }

    /**
     * 
     * @return
     *     The respwordsfound
     */
    public String getRespwordsfound() {
        return respwordsfound;
    }

    /**
     * 
     * @param respwordsfound
     *     The respwordsfound
     */
    public void setRespwordsfound(String respwordsfound) {
        this.respwordsfound = respwordsfound;
    }

    /**
     * 
     * @return
     *     The sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * 
     * @param sender
     *     The sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * 
     * @return
     *     The sendernick
     */
    public String getSendernick() {
        return sendernick;
    }

    /**
     * 
     * @param sendernick
     *     The sendernick
     */
    public void setSendernick(String sendernick) {
        this.sendernick = sendernick;
    }

    /**
     * 
     * @return
     *     The state
     */
    public String getState() {
        return state;
    }

    /**
     * 
     * @param state
     *     The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * 
     * @return
     *     The time
     */
    public String getTime() {
        return time;
    }

    /**
     * 
     * @param time
     *     The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 
     * @return
     *     The words
     */
    public String getWords() {
        return words;
    }

    /**
     * 
     * @param words
     *     The words
     */
    public void setWords(String words) {
        this.words = words;
    }

    /**
     * 
     * @return
     *     The wordscount
     */
    public String getWordscount() {
        return wordscount;
    }

    /**
     * 
     * @param wordscount
     *     The wordscount
     */
    public void setWordscount(String wordscount) {
        this.wordscount = wordscount;
    }

    /**
     * 
     * @return
     *     The wordsfound
     */
    public String getWordsfound() {
        return wordsfound;
    }

    /**
     * 
     * @param wordsfound
     *     The wordsfound
     */
    public void setWordsfound(String wordsfound) {
        this.wordsfound = wordsfound;
    }

    @Override
    public String toString() {
        // Quotes every value, so a null field prints as 'null': an entry with only id "42" set
        // starts DuelsReceived{difficulty='null', id='42', and continues the same way through
        // wordsfound.
        return "DuelsReceived{" +
                "difficulty='" + difficulty + '\'' +
                ", id='" + id + '\'' +
                ", lastupdate='" + lastupdate + '\'' +
                ", letters='" + letters + '\'' +
                ", receiver='" + receiver + '\'' +
                ", receivernick='" + receivernick + '\'' +
                ", resptime='" + resptime + '\'' +
                ", respwordsfound='" + respwordsfound + '\'' +
                ", sender='" + sender + '\'' +
                ", sendernick='" + sendernick + '\'' +
                ", state='" + state + '\'' +
                ", time='" + time + '\'' +
                ", words='" + words + '\'' +
                ", wordscount='" + wordscount + '\'' +
                ", wordsfound='" + wordsfound + '\'' +
                '}';
    }
}
