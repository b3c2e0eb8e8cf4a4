/*
 * Base activity that runs one in-app billing purchase from setup to result. onCreate presets a
 * cancelled result, builds an IabHelper and starts setup with itself as listener;
 * onIabSetupFinished then calls either dealWithIabSetupSuccess or dealWithIabSetupFailure, which
 * subclasses implement and where they may call purchaseItem. The purchase screen's answer comes
 * back through onActivityResult, which forwards it to the helper. The helper reports the outcome
 * to onIabPurchaseFinished, which compares the purchased product with SKU. The helper is disposed
 * in onDestroy.
 */
package fr.telrobex.jeu.motus.billing.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.billing.IabHelper;
import fr.telrobex.jeu.motus.billing.IabResult;
import fr.telrobex.jeu.motus.billing.Inventory;
import fr.telrobex.jeu.motus.billing.Purchase;
import fr.telrobex.jeu.motus.utils.LogService;

public abstract class PurchaseActivity extends Activity implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    /**
     * Product id that onIabPurchaseFinished compares the returned purchase against; subclasses
     * assign it.
     */
    protected String SKU;

    protected IabHelper billingHelper;

    /**
     * Raw RESPONSE_CODE extra from the last result intent, kept untyped because the extra is read
     * with Bundle.get; stays 0 if no intent with data has arrived.
     */
    protected Object purchaseCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preset so that leaving the activity before any hook sets a result reports cancellation
        // to the caller.
        setResult(RESULT_CANCELED);

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        // initialize billing
        billingHelper.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            LogService.log("", "In-app Billing set up : " + result);
            dealWithIabSetupSuccess();
        } else {
            LogService.log("", "Problem setting up In-app Billing: " + result);
            boolean serviceUnavailable = false;
            // Only a failure whose message contains this exact text counts as the service being
            // unavailable; every other failure passes false.
            if (result.getMessage().contains("Billing service unavailable on device")) {
                serviceUnavailable = true;
            }
            dealWithIabSetupFailure(serviceUnavailable);
        }
    }

    /**
     * Query the google purchase server for the user's purchases
     * 
     * @param inventoryFinishedListener
     *            a billing listener
     */
    public void queryInventory(final IabHelper.QueryInventoryFinishedListener inventoryFinishedListener) {
        billingHelper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                try {
                    // On success a leftover test purchase is consumed with no listener, and the
                    // caller's listener is then called with the same result and inventory without
                    // waiting for that consumption; on failure the && stops before inv is read.
                    if (result.isSuccess() && inv.hasPurchase("android.test.purchased")) {
                        // consume the test purchase to be able to buy it again
                        billingHelper.consumeAsync(inv.getPurchase("android.test.purchased"), null);
                    }
                    inventoryFinishedListener.onQueryInventoryFinished(result, inv);
                } catch (Exception e) {
                    // Exceptions from the consume call or from the caller's listener are logged
                    // here and not rethrown.
                    LogService.err("PurchaseActivity", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Starts the purchase UI under request code 123 with this activity as the completion listener;
     * isSubscription picks the subscription or the one-time flow.
     */
    protected void purchaseItem(String sku, boolean isSubscription) {
        try {
            if (isSubscription)
                billingHelper.launchSubscriptionPurchaseFlow(this, sku, 123, this);
            else
                billingHelper.launchPurchaseFlow(this, sku, 123, this);
        } catch (IllegalStateException e) {
            LogService.err("PurchaseActivity", e.getMessage(), e);
            // An IllegalStateException only produces this toast; no hook is called and the
            // activity stays open.
            Toast.makeText(this, R.string.can_t_start_operation_because_another_async_operation_is_in_progress_please_try_again_later_, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are dropped, so the helper never sees them and no purchase
        // hook runs.
        if (null != data) {
            purchaseCode = data.getExtras().get("RESPONSE_CODE");
            LogService.log("PurchaseActivity", "resultCode[" + resultCode + "], buyResponseCode[" + purchaseCode + "]");
            // Only request codes 2012 and 123 are passed to the helper, and 123 is the code
            // purchaseItem uses.
            if (2012 == requestCode || requestCode == 123) {
                billingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (result.isFailure()) {
            dealWithPurchaseFailed(result, info);
        } else {
            // A successful purchase of another product just closes the activity, leaving whatever
            // result was set before (RESULT_CANCELED unless a subclass changed it).
            if (SKU.equals(info.getSku())) {
                dealWithPurchaseSuccess(result, info);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so the helper is released while the activity is still in
        // its destroy call.
        disposeBillingHelper();
        super.onDestroy();
    }

    /**
     * Dispose errors are logged instead of thrown so onDestroy still reaches super; the field is
     * cleared in every case, so a later call does nothing.
     */
    private void disposeBillingHelper() {
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (RuntimeException e) {
                LogService.err("In-App Billing Disposing Error", e.getMessage(), e);
            }
        }
        billingHelper = null;
    }

    /**
     * Subclass hooks: the two setup hooks are called from onIabSetupFinished, and the two purchase
     * hooks from onIabPurchaseFinished.
     */
    protected abstract void dealWithIabSetupFailure(boolean serviceUnavailable);

    protected abstract void dealWithIabSetupSuccess();

    protected abstract void dealWithPurchaseSuccess(IabResult result, Purchase info);

    protected abstract void dealWithPurchaseFailed(IabResult result, Purchase info);
}
