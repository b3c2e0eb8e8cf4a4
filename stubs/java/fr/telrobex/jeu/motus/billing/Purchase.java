/* Stand-in for an in-app billing purchase (the store here makes none). */
package fr.telrobex.jeu.motus.billing;

import java.io.Serializable;

public class Purchase implements Serializable {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
