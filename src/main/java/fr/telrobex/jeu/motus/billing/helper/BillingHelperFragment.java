/*
 * Base fragment that sets up in-app billing when it is created and tears it down when it is
 * destroyed. onCreate starts IabHelper setup with this fragment as the listener. On success it
 * queries the inventory for the two product ids, consumes the test product if it is owned, and
 * hands the inventory to the subclass's dealWithSuccessfulInit; on failure it shows a toast.
 * formatPrice turns raw product JSON into a display price for subclasses.
 */
package fr.telrobex.jeu.motus.billing.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import fr.telrobex.jeu.motus.billing.IabHelper;
import fr.telrobex.jeu.motus.billing.IabResult;
import fr.telrobex.jeu.motus.billing.Inventory;
import fr.telrobex.jeu.motus.billing.TSku;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.LogService;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class BillingHelperFragment extends FBase implements IabHelper.OnIabSetupFinishedListener {

	private static final String TAG = "GeneralPurchaseFragment";
	/**
	 * Created in onCreate and set to null after disposal in onDestroy.
	 */
	protected IabHelper billingHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String base64EncodedPublicKey = AppProperties.BASE_64_KEY;
		billingHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
		billingHelper.startSetup(this);
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) {

		if (result.isSuccess()) {
			LogService.log("",  "In-app Billing set up " + result);

			dealWithIabSetupSuccess();
		} else {
			LogService.log("",  "Problem setting up In-app Billing: " + result);

            boolean devbugIssue = false;
            // Only this message text selects the Play Services toast; any other failure gets the
            // generic one.
            if(result.getMessage().contains("Billing service unavailable on device")) devbugIssue = true;
			dealWithIabSetupFailure(devbugIssue);

		}
	}
    protected void dealWithIabSetupFailure(boolean devbugIssue){
        // Normal situation you show a msg
        if(devbugIssue){
            Toast.makeText(getActivity(), "Billing service unavailable on device. Try to update Google Play Services.", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(getActivity(), "Sorry buying an exercise is not available at this current time", Toast.LENGTH_LONG).show();
        }
    }

	
	protected void dealWithIabSetupSuccess(){
		queryInventory(new IabHelper.QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {

				// Errors thrown by dealWithSuccessfulInit are logged here instead of propagating
				// into the billing callback. A failed or null result leads to no call at all.
				try{
					if(result != null && result.isSuccess()){
						dealWithSuccessfulInit(inv);
					}
				}catch(Exception e){
                    LogService.err("PurchaseActivity", e.getMessage(), e);
				}
			}
		});
	}

	public void queryInventory(
			final IabHelper.QueryInventoryFinishedListener inventoryFinishedListener) {

		// When the helper has no context, the query is skipped and the listener is never called.
		if (billingHelper.mContext != null) {
			billingHelper.queryInventoryAsync(true,
                    Arrays.asList(TSku.SKU_10GAMES, TSku.SKU_UNLIMITED),
                    new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result,
						Inventory inv) {

					try {
						// Owning the test product triggers an asynchronous consume with no
						// completion listener, and the caller's listener still receives the
						// inventory as it was queried.
						if(result != null && result.isSuccess() && inv != null && inv.hasPurchase(TSku.SKU)){
							billingHelper.consumeAsync(
									inv.getPurchase(TSku.SKU), null);
						} 
						inventoryFinishedListener.onQueryInventoryFinished(
								result, inv);
					} catch (Exception e) {
                        LogService.err("PurchaseActivity", e.getMessage(), e);
					}
				}
			});
		}
	}
	
    @Override
    public void onDestroy() {
        disposeBillingHelper();
        super.onDestroy();
    }

    private void disposeBillingHelper() {
        // Disposal errors are only logged, and the field is cleared in either case.
        if (billingHelper != null) {
            try{
                billingHelper.dispose();
            }catch(RuntimeException rte){
                LogService.err("In-App Billing Disposing Error", rte.getMessage(), rte);
            }            
        }
        billingHelper = null;
    }

	public abstract void dealWithSuccessfulInit(Inventory inv); 

    public String formatPrice(String raw, String price) {
        try {
            JSONObject jobj = new JSONObject(raw);
            // Missing fields yield -1 and an empty code, and in that case the given price is
            // returned unchanged.
            double priceAmountMicros = jobj.optDouble("price_amount_micros",-1);
            String code = jobj.optString("price_currency_code","");

            if(priceAmountMicros > -1 && code != null && !TextUtils.isEmpty(code)){
                // Converts micros to units, so 1990000 becomes 1.99. With code EUR this prints as
                // "1.99 €" using the default locale's decimal separator; other codes are
                // upper-cased, e.g. usd becomes USD.
                double newPrice = priceAmountMicros / 1000000;
                if(code.equalsIgnoreCase("EUR")) {
                    code = "€";
                }
                price = String.format("%.2f %s", newPrice, code.toUpperCase());
            }
        }catch (Exception e) {
            // A JSON parse error also returns the given price unchanged.
            e.printStackTrace();
        }

        return price;
    }
}
