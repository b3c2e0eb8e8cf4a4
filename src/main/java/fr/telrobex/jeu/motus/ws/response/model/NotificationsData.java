package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

/**
 * ResDevRegisterData uses many of the same field names, but here receivenotif and sendnotif are
 * Integer rather than String, so values need conversion between the two.
 */
public class NotificationsData {

	@Expose
	private String id;
	/**
	 * Integer, not int, so a missing value stays null instead of 0. Unboxing it into an int throws
	 * NullPointerException.
	 */
	@Expose
	private Integer receivenotif;
	/**
	 * scores, scored and scoret are strings. Parse them before doing arithmetic or numeric
	 * sorting.
	 */
	@Expose
	private String scores;
	@Expose
	private String scored;
	/**
	 * Same null rule as receivenotif: absent means null, not 0.
	 */
	@Expose
	private Integer sendnotif;
	@Expose
	private String token;
    @Expose
    private String email;
    @Expose
    private String scoret;
    @Expose
    private String gcmtoken;
    @Expose
    private String uuid;
    @Expose
    private String facebookid;
    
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
    public Integer getReceivenotif() {
        return receivenotif;
    }

    /**
     * 
     * @param receivenotif
     *     The receivenotif
     */
    public void setReceivenotif(Integer receivenotif) {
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
    public Integer getSendnotif() {
        return sendnotif;
    }

    /**
     * 
     * @param sendnotif
     *     The sendnotif
     */
    public void setSendnotif(Integer sendnotif) {
        this.sendnotif = sendnotif;
    }

    /**
     * 
     * @return
     *     The token
     */
    public String getToken() {
        return token;
    }

    /**
     * 
     * @param token
     *     The token
     */
    public void setToken(String token) {
        this.token = token;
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
     *     The gcmtoken
     */
    public String getGcmtoken() {
        return gcmtoken;
    }

    /**
     * 
     * @param gcmtoken
     *     The gcmtoken
     */
    public void setGcmtoken(String gcmtoken) {
        this.gcmtoken = gcmtoken;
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
     *     The facebookid
     */
    public String getFacebookid() {
        return facebookid;
    }

    /**
     * 
     * @param facebookid
     *     The facebookid
     */
    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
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
	 * Every field appears in the output, including token, email and gcmtoken, and a new field must
	 * be added here by hand. Integer fields print unquoted, string fields inside quotes.
	 */
	@Override
	public String toString() {
		return "NotificationsData{id='" + id + "', receivenotif="
				+ receivenotif + ", scores='" + scores + "', scored='" + scored
				+ "', sendnotif=" + sendnotif + ", token='" + token + "', email='"
				+ email + "', scoret='" + scoret + "', gcmtoken='" + gcmtoken
				+ "', uuid='" + uuid + "', facebookid='" + facebookid + 
				"', displayname='" + displayname + "'}";
	}
    
}
