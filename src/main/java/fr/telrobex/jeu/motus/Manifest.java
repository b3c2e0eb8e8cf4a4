/*
 * Permission name constants, each prefixed with the application package, so code can refer to
 * these custom permissions by field instead of by literal string.
 */
package fr.telrobex.jeu.motus;

public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive ADM message.
     */
    public static final String RECEIVE_ADM_MESSAGE = "fr.telrobex.jeu.motus.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA = "fr.telrobex.jeu.motus.permission.UA_DATA";
    public static final String C2D_MESSAGE = "fr.telrobex.jeu.motus.permission.C2D_MESSAGE";
  }
}
