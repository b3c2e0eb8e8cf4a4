package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

/**
 * Unlike NotificationsData, every field here is a String, receivenotif and sendnotif included. A
 * JSON number 1 is read as "1", so compare against "1", not 1.
 */
public class ResDevRegisterData {

    @Expose
    private String id;
    @Expose
    private String receivenotif;
    @Expose
    private String scores;
    @Expose
    private String scored;
    @Expose
    private String sendnotif;
    @Expose
    private String email;
    @Expose
    private String scoret;
    @Expose
    private String uuid;
    /**
     * medal exists here but not in NotificationsData, and nothing in this class restricts its
     * values.
     */
    @Expose
    private String medal;
    @Expose
    private String displayname;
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
     *     The receivenotif
     */
    public String getReceivenotif() {
        return receivenotif;
    }

    /**
     * 
     * @param receivenotif
     *     The receivenotif
     */
    public void setReceivenotif(String receivenotif) {
        this.receivenotif = receivenotif;
    }

    /**
     * 
     * @return
     *     The scores
     */
    public String getScores() {
        return scores;
    }

    /**
     * 
     * @param scores
     *     The scores
     */
    public void setScores(String scores) {
        this.scores = scores;
    }

    /**
     * 
     * @return
     *     The scored
     */
    public String getScored() {
        return scored;
    }

    /**
     * 
     * @param scored
     *     The scored
     */
    public void setScored(String scored) {
        this.scored = scored;
    }

    /**
     * 
     * @return
     *     The sendnotif
     */
    public String getSendnotif() {
        return sendnotif;
    }

    /**
     * 
     * @param sendnotif
     *     The sendnotif
     */
    public void setSendnotif(String sendnotif) {
        this.sendnotif = sendnotif;
    }

    /**
     * 
     * @return
     *     The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * 
     * @param email
     *     The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 
     * @return
     *     The scoret
     */
    public String getScoret() {
        return scoret;
    }

    /**
     * 
     * @param scoret
     *     The scoret
     */
    public void setScoret(String scoret) {
        this.scoret = scoret;
    }

    /**
     * 
     * @return
     *     The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 
     * @param uuid
     *     The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 
     * @return
     *     The medal
     */
    public String getMedal() {
        return medal;
    }

    /**
     * 
     * @param medal
     *     The medal
     */
    public void setMedal(String medal) {
        this.medal = medal;
    }

    /**
	 * @return displayname
	 */
	public String getDisplayname() {
		return displayname;
	}

	/**
	 * @param displayname displayname à définir
	 */
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	/**
	 * Every field is listed by hand, email included. A null prints as 'null' in quotes,
	 * indistinguishable from the text "null".
	 */
	@Override
	public String toString() {
		return "ResDevRegisterData{" +
                "id='" + id + '\'' +
                ", receivenotif='" + receivenotif + '\'' +
                ", scores='" + scores + '\'' +
                ", scored='" + scored + '\'' +
                ", sendnotif='" + sendnotif + '\'' +
                ", email='" + email + '\'' +
                ", scoret='" + scoret + '\'' +
                ", uuid='" + uuid + '\'' +
                ", medal='" + medal + '\'' +
                ", displayname='" + displayname + '\'' +
                '}';
	}
}
