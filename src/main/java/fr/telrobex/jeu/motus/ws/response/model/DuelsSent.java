/*
 * Holds one duel entry from the sent list of GetDuelListReponse, built by Gson from a JSON object.
 * All fifteen fields are Strings marked @Expose, and because none carries @SerializedName, the
 * JSON keys are the field names under Gson's default naming. The accessors only copy values in and
 * out, with no conversion or validation, so an absent key simply leaves its field null. toString
 * renders the whole entry in declaration order.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

/**
 * Mirrors DuelsReceived field for field, with the same names, types and order, so either class can
 * read the same JSON shape; which one is used depends only on the list it sits in.
 */
public class DuelsSent {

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
    @Expose
    private String respwordsfound;
    @Expose
    private String sender;
    @Expose
    private String sendernick;
    @Expose
    private String state;
    /**
     * Time-like values such as this one and resptime stay as the raw JSON text; no parsing to a
     * date or number happens in this class.
     */
    @Expose
    private String time;
    @Expose
    private String words;
    /**
     * Stored as text, so numeric use needs parsing: "3" through Integer.parseInt gives 3, and the
     * null left by a missing key makes Integer.parseInt throw NumberFormatException.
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
        // Getters hand back the stored value unchanged, which is null whenever the reply omitted
        // that key.
        return difficulty;
    }

    /**
     * 
     * @param difficulty
     *     The difficulty
     */
    public void setDifficulty(String difficulty) {
        // Setters accept any value, null or empty included, without checks; what they store is
        // exactly what toString and later getters report.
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
        // Wraps each value in single quotes, so null fields read 'null': an entry where only state
        // is "1" prints difficulty='null' and the other unset fields likewise, with state='1' in
        // its place among the fifteen.
        return "DuelsSent{" +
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
