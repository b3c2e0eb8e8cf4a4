package fr.telrobex.jeu.motus.utils.jsonimporter;

/**
 * One entry of the bundled word list, read by Gson: {"mot": "MAISON", "force": 1}. The force is
 * the 1-based difficulty level.
 */
public class Mot {

    private String mot;
    private int force;

    public String getMot() {
        return mot;
    }

    public int getForce() {
        return force;
    }
}
