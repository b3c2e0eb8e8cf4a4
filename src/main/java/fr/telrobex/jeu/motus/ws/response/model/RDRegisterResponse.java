package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

public class RDRegisterResponse {

    /**
     * It is null when "data" is missing.
     */
    @Expose
    private ResDevRegisterData data;

    /**
     * 
     * @return
     *     The data
     */
    public ResDevRegisterData getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(ResDevRegisterData data) {
        this.data = data;
    }

	@Override
	public String toString() {
		return "RDRegisterResponse{data=" + data + "}";
	}
}
