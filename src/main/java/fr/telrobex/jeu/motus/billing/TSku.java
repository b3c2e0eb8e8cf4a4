/*
 * Product ids for billing: a Google Play test id and two purchasable products.
 */
package fr.telrobex.jeu.motus.billing;

public class TSku {

	public static final String SKU = "android.test.purchased";

	public static final String SKU_UNLIMITED ="telrobex.motus.unlimited";
	public static final String SKU_10GAMES = "telrobex.motus.pack10";

}
