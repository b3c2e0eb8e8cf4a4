/*
 * Reads the integer code key; it stays -1 when absent.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.SerializedName;

public class RCheckPseudo {

    @SerializedName("code")
    public int code = -1;
}
