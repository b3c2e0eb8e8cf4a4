/*
 * Adds purchase-result handling to the billing base fragment. onActivityResult reads the purchase
 * outcome for request code 2012 and maps each response code either to a subclass callback or to an
 * error dialog. A success code passes the Purchase from the result Intent to
 * dealWithSuccessfulPurchase, which subclasses implement. Failures either show a specific dialog
 * or go through dealWithFailedPurchase.
 */
package fr.telrobex.jeu.motus.billing.helper;

import android.app.Activity;
import android.content.Intent;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.billing.IabHelper;
import fr.telrobex.jeu.motus.billing.Purchase;
import fr.telrobex.jeu.motus.billing.TSku;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.LogService;

public abstract class GeneralPurchaseFragment extends BillingHelperFragment
        implements IabHelper.OnIabSetupFinishedListener {

	private static final String TAG = "GeneralPurchaseFragment";
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2012:
			if (Activity.RESULT_OK == resultCode) {
				if(data != null){
					// A missing extra defaults to 0, which takes the success branch below.
					int responseCode = data.getIntExtra(
							"PURCHASE_RESPONSE", 0);

					switch(responseCode){
                        case -1005:
                            String message = data
                                    .getStringExtra("PURCHASE_MESSAGE");
                            String purchasedCode = data
                                    .getStringExtra("PURCHASE_RESPONSE_CODE");

                            // Only an inner code of 7 is reported, through
                            // dealWithFailedPurchase(3), which logs and shows nothing; other -1005
                            // results are ignored.
                            if (purchasedCode != null && purchasedCode.trim().equals("7")) {
                                //Purchase successful but already purchased
                                dealWithFailedPurchase(3);
                            }
                            break;
						// Response 1 is ignored without any message.
						case 1:
							break;
						case 0:
							// The Purchase is read as a Serializable extra under IAB and is null
							// if that extra is absent; it is passed on as is.
							Purchase purchase = (Purchase) data
									.getSerializableExtra("IAB");
							
							dealWithSuccessfulPurchase(purchase);
							break;
						case 3: 
							DialogFactory
							.showPurchaseFailed(
									getActivity(),
									getString(R.string.billing_api_version_is_not_supported_for_the_type_requested));
							break;
						case 4:
							DialogFactory
							.showPurchaseFailed(
									getActivity(),
									getString(R.string.requested_product_is_not_available_for_purchase));
							break;
						case 5:
							DialogFactory.showPurchaseFailed(getActivity(),
									getString(R.string.application_error_));
							break;
						case 6:
							DialogFactory.showPurchaseFailed(
									getActivity(),
									getString(R.string.fatal_error_during_the_api_action));
							break;
						case 7:
							DialogFactory
									.showPurchaseFailed(
											getActivity(),
											getString(R.string.exercise_already_owned_restart_application_));
							break;
						case -1003:
                            if (!TSku.SKU.equals(TSku.SKU)) {
                                DialogFactory.showPurchaseFailed(
                                        getActivity(),
                                        getString(R.string.
                                                purchase_signature_verification_failed_for_sku_) + TSku.SKU);
                            }
							break;
						default:
							DialogFactory.showPurchaseFailed(getActivity());
                            break;
					}
					
				}
				
			}else if(resultCode != 0){
				// Reached only for result codes other than RESULT_OK and 0 (RESULT_CANCELED), so a
				// cancel shows nothing. The 0 passed here lands in the generic dialog branch.
				dealWithFailedPurchase(0);
			}
			
			break;
		}

	}

	protected void dealWithFailedPurchase(int responseCode) {
		// Every failure is logged first. Codes 1 and 2 show their own messages, 3 shows nothing,
		// and any other code, such as 0, shows the generic dialog.
		LogService.log(TAG, "Purchase failed!" + responseCode);
		
		switch (responseCode) {
		case 1:
			DialogFactory.showPurchaseFailed(getActivity(),
					 		"Purchase success, but server error!");				
			break;
			
		case 2:
			DialogFactory.showPurchaseFailed(getActivity(),
					 		"Purchase success, but failed to persist on device!");
			break;

		case 3:
			break;
			
		default:
			DialogFactory.showPurchaseFailed(getActivity());
			break;
		}
	}
	
	public abstract void dealWithSuccessfulPurchase(Purchase purchase);
	
}
