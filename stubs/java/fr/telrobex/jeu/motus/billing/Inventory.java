/* Stand-in for the in-app billing inventory: the store here has no products, so nothing is owned or priced. */
package fr.telrobex.jeu.motus.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    public List<String> getAllOwnedSkus(String itemType) {
        return new ArrayList<>();
    }

    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
