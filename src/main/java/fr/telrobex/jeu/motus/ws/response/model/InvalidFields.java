/*
 * Holds a list of strings for the resetPasswordForm key of a JSON reply, read by Gson and printed
 * by toString.
 */
package fr.telrobex.jeu.motus.ws.response.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class InvalidFields {

    /**
     * Empty when the key is absent; the getter and setter share the live list reference rather
     * than copying it.
     */
    @Expose
    private List<String> resetPasswordForm = new ArrayList<String>();

    /**
     * 
     * @return
     *     The resetPasswordForm
     */
    public List<String> getResetPasswordForm() {
        return resetPasswordForm;
    }

    /**
     * 
     * @param resetPasswordForm
     *     The resetPasswordForm
     */
    public void setResetPasswordForm(List<String> resetPasswordForm) {
        this.resetPasswordForm = resetPasswordForm;
    }

    @Override
    public String toString() {
        return "InvalidFields{" +
                "resetPasswordForm=" + resetPasswordForm +
                '}';
    }
}
