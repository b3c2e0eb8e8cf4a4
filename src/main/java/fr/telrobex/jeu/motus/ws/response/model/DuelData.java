package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

/**
 * One duel of the history. Every field is a String; the sender's results are wordsfound and time,
 * the receiver's respwordsfound and resptime.
 */
public class DuelData {

    @Expose
    private String sender;
    @Expose
    private String receiver;
    @Expose
    private String wordsfound;
    @Expose
    private String time;
    @Expose
    private String respwordsfound;
    @Expose
    private String resptime;
    @Expose
    private String lastupdate;

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getWordsfound() {
        return wordsfound;
    }

    public String getTime() {
        return time;
    }

    public String getRespwordsfound() {
        return respwordsfound;
    }

    public String getResptime() {
        return resptime;
    }

    public String getLastupdate() {
        return lastupdate;
    }
}
