/*
 * Groups a reply's duels into two lists, received entries as DuelsReceived and sent ones as
 * DuelsSent, both read by Gson through @Expose fields; toString prints each list using its
 * elements' own toString.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetDuelListReponse {

    /**
     * Both lists start empty, so a reply lacking either key still gives an iterable list rather
     * than null.
     */
    @Expose
    private List<DuelsReceived> received = new ArrayList<DuelsReceived>();
    @Expose
    private List<DuelsSent> sent = new ArrayList<DuelsSent>();

    /**
     * 
     * @return
     *     The received
     */
    public List<DuelsReceived> getReceived() {
        return received;
    }

    /**
     * 
     * @param received
     *     The received
     */
    public void setReceived(List<DuelsReceived> received) {
        this.received = received;
    }

    /**
     * 
     * @return
     *     The sent
     */
    public List<DuelsSent> getSent() {
        return sent;
    }

    /**
     * 
     * @param sent
     *     The sent
     */
    public void setSent(List<DuelsSent> sent) {
        this.sent = sent;
    }

    @Override
    public String toString() {
        return "GetDuelListReponse{" +
                "received=" + received +
                ", sent=" + sent +
                '}';
    }
}
