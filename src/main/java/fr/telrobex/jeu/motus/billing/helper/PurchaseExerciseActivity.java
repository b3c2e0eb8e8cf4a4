/*
 * Concrete purchase screen for one non-subscription item. It reads the product id from the
 * launching intent's "SKU" extra, starts the purchase as soon as billing setup succeeds and hands
 * the outcome back through setResult. A successful purchase returns RESULT_OK with the Purchase
 * under "IAB". A failed purchase also returns RESULT_OK, but with response code, response and
 * message extras, so callers tell the two apart by the extras. Setup failure shows a toast and
 * finishes with RESULT_CANCELED.
 */
package fr.telrobex.jeu.motus.billing.helper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.billing.IabResult;
import fr.telrobex.jeu.motus.billing.Purchase;
import fr.telrobex.jeu.motus.utils.LogService;

public class PurchaseExerciseActivity extends PurchaseActivity {

    public static final boolean SIMULATE_PURCHASE = false;

    private String realsku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_purchase);

        setResult(RESULT_CANCELED);
        Bundle b = getIntent().getExtras();
        // A missing bundle or a missing "SKU" extra finishes with RESULT_CANCELED; finish() does
        // not return from onCreate, so the log line below still runs.
        if (b != null) {
            String sku = b.getString("SKU");
            realsku = b.getString("REAL_SKU");
            if (sku != null) SKU = sku;
            else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
        LogService.log("PurchaseExercise", "PURCHASE SKU : " + SKU + " || REAL SKU :" + realsku);
    }

    @Override
    protected void dealWithIabSetupFailure(boolean serviceUnavailable) {
        if (serviceUnavailable) Toast.makeText(this, R.string.billing_service_unavailable_on_device_try_to_update_google_play_services_, Toast.LENGTH_LONG).show();
        else Toast.makeText(this, R.string.sorry_buying_an_exercise_is_not_available_at_this_current_time, Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    protected void dealWithIabSetupSuccess() {
        // false picks the one-time purchase flow, not the subscription flow.
        purchaseItem(SKU, false);
    }

    @Override
    protected void dealWithPurchaseSuccess(IabResult result, Purchase purchase) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("IAB", purchase);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void dealWithPurchaseFailed(IabResult result, Purchase info) {
        Intent returnIntent = new Intent();
        // purchaseCode is sent as a string, so a missing response code arrives as "0".
        returnIntent.putExtra("PURCHASE_RESPONSE_CODE", String.valueOf(purchaseCode));
        returnIntent.putExtra("PURCHASE_RESPONSE", result.getResponse());
        returnIntent.putExtra("PURCHASE_MESSAGE", result.getMessage());

        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
