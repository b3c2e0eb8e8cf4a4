/*
 * Wraps a single NotificationsData object under the JSON key data; toString nests that object's
 * own text.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

public class NotificationsResponse {

    /**
     * Stays null when the reply has no data key.
     */
    @Expose
    private NotificationsData data;

    /**
     * 
     * @return
     *     The data
     */
    public NotificationsData getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(NotificationsData data) {
        this.data = data;
    }

	@Override
	public String toString() {
		return "NotificationsResponse{data=" + data + "}";
	}
}
