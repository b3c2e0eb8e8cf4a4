/*
 * Flat Gson-serialized registration record: display name, email, a facebookid, a gcmtoken string,
 * two score counters, a uuid and a fromAndroid flag. Each is sent under a JSON key equal to its
 * field name. Getters and setters only copy values; no field is checked or derived here.
 */
package fr.telrobex.jeu.motus.ws.request.model;

import com.google.gson.annotations.Expose;

/**
 * Register all data from user webservice request object
 */

public class RDRegisterRequest {
    @Expose
    private String displayname;
    @Expose
    private String email;
    @Expose
    private String facebookid;
    @Expose
    private String gcmtoken;
    /**
     * scored and scores are boxed, so an unset counter stays null and Gson drops it by default
     * instead of sending 0.
     */
    @Expose
    private Integer scored;
    @Expose
    private Integer scores;
    /**
     * Copied as given; nothing here ties it to the uuid strings parsed from Gigya responses.
     */
    @Expose
    private String uuid;
    /**
     * Being a primitive int, it is always serialized, as 0 when never set; callers that need
     * another value must call setFromAndroid.
     */
    @Expose
    private int fromAndroid;

    public String getDisplayname() {
        return this.displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookid() {
        return this.facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getGcmtoken() {
        return this.gcmtoken;
    }

    public void setGcmtoken(String gcmtoken) {
        this.gcmtoken = gcmtoken;
    }

    public Integer getScored() {
        return this.scored;
    }

    public void setScored(Integer scored) {
        this.scored = scored;
    }

    public Integer getScores() {
        return this.scores;
    }

    public void setScores(Integer scores) {
        this.scores = scores;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getFromAndroid() {
        return this.fromAndroid;
    }

    public void setFromAndroid(int fromAndroid) {
        this.fromAndroid = fromAndroid;
    }

    @Override
    public String toString() {
        return "RDRegisterRequest{" +
                "displayname='" + displayname + '\'' +
                ", email='" + email + '\'' +
                ", facebookid='" + facebookid + '\'' +
                ", gcmtoken='" + gcmtoken + '\'' +
                ", scored=" + scored +
                ", scores=" + scores +
                ", uuid='" + uuid + '\'' +
                ", fromAndroid=" + fromAndroid +
                '}';
    }
}
