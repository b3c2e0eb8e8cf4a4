/*
 * Wraps one DuelData under the JSON key data, read by Gson through @Expose; toString delegates to
 * that object's text.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

public class RegisterDuelResponse {

    /**
     * Null when the reply has no data key.
     */
    @Expose
    private DuelData data;

    /**
     * 
     * @return
     *     The data
     */
    public DuelData getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(DuelData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RegisterDuelResponse{" +
                "data=" + data +
                '}';
    }
}
