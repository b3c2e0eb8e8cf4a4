/*
 * Runs the game-pack store screen. It shows the plays left, fills in prices from the billing
 * inventory, and offers three options: a rewarded video, a ten-game pack, and an unlimited pack
 * that sits behind a bottom popup. onCreateView builds the views, reads the persisted
 * "unlimitedGames", "remainingGames" and "gamesFromVideo" values into the UI, and wires the
 * clicks. Billing results come back through the parent's dealWithSuccessfulInit and
 * dealWithSuccessfulPurchase hooks, which update those persisted values and the labels. initViews
 * must run before initValues and setListeners, because both use the fields it assigns.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.billing.Inventory;
import fr.telrobex.jeu.motus.billing.Purchase;
import fr.telrobex.jeu.motus.billing.SkuDetails;
import fr.telrobex.jeu.motus.billing.helper.GeneralPurchaseFragment;
import fr.telrobex.jeu.motus.billing.helper.PurchaseExerciseActivity;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.UPersistent;

import java.util.List;

/** "Buy packs" fragment */
public class FBuyPacks extends GeneralPurchaseFragment implements OnClickListener {

	/** Tag */
	private static final String TAG = FBuyPacks.class.getSimpleName();

	/** Request code for buying a pack */
	public static final int REQ_CODE_PASSPORT_PURCHASE = 2012;

	/** Context */
	private Context ctx;

	/** Button for back button */
	private TextView buyPacksBackButton;

	/** Button for buy packs */
	private TextView buyTenGames;
	
	/** Button for buy unlimited packs */
	private TextView buyUnlimitedGames;

	/** Button for Game gift */
	private TextView btnGameGift;

	/** Nr of plays left */
	private TextView nrOfPlays;

	/** Price of 10 games */
	private TextView buyTenGamesValue;

	/** Price of unlimited games */
	private TextView buyUnlimitedGamesValue;

	/** Free games Value */
	private TextView freeGamesValue;

	/** Title of view */
	private TextView buyPacksTitle;

	/** View for buy packs pop-up */
	private View popupView;

	/** Buy packs pop-up */
	private PopupWindow popupWindow;
	
	/** Semi transparent overlay */
	private View semiTransparentOverlay;
	

	// --------------------------------------------------------------------------------------
	// ///////////////////////////// FRAGMENT LIFECYCLE ///////////////////////////////
	// --------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.f_buy_packs, container, false);

		// ctx has to be set here, before initViews, because initViews uses it to inflate the popup
		// layout and load fonts.
		ctx = getActivity();
		
		// If caching throws IllegalStateException, Chartboost.onStart is called with the activity
		// instead, and nothing is cached at this point; watchChartboost caches again before it
		// shows the video.
		try {
			Chartboost.cacheRewardedVideo("GItem Store"); // caching a video that is used here
		} catch (IllegalStateException e) {
			Chartboost.onStart(getActivity());
		}


		// The order matters: initValues and setListeners dereference the TextViews that initViews
		// looks up, so swapping them would throw NullPointerException.
		initViews(v);
		initValues();
		setListeners();

		// Tag for screen
		HAtInternet.sendScreen(getActivity(), "achat::accueil-choix-pack");
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The popup belongs to this fragment's view, so it is dismissed and its references dropped
		// once the view is gone; dealWithSuccessfulPurchase checks for null for this reason.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupView != null) {
			popupView = null;
		}

	}

	@Override
	public void onBackPressed() {
		Chartboost.onBackPressed();
		// This passes false as the last navigateTo argument, while buyPacksBackButtonPressed
		// passes true for the on-screen back button.
		activityCommunicator.navigateTo(FMainMenu.class, false, null, false);
	}

	// --------------------------------------------------------------------------------------
	// ///////////////////////////// OVERRIDE GENERAL PURCHASE ///////////////////////////////
	// --------------------------------------------------------------------------------------

	@Override
	public void dealWithSuccessfulInit(Inventory inv) {

		// Set values related to SharedPreferences

		List<String> ownedPacks = inv.getAllOwnedSkus("inapp");

		// An owned ten-game pack found at init is consumed so it can be bought again; this is done
		// with no listener, and this method adds no games for it.
		if (inv.hasPurchase("telrobex.motus.pack10")) {
			billingHelper.consumeAsync(inv.getPurchase("telrobex.motus.pack10"), null);
		}

		// The unlimited flag is rewritten from the inventory on every successful init, so it also
		// goes back to false when the SKU is absent; the size check adds nothing beyond contains.
		if (ownedPacks.size() > 0 && ownedPacks.contains("telrobex.motus.unlimited")) {
			UPersistent.setBoolean(getActivity(), true, "unlimitedGames");
		} else {
			UPersistent.setBoolean(getActivity(), false, "unlimitedGames");
		}

		// Deal with prices
		SkuDetails sku10GamesDetail = inv.getSkuDetails("telrobex.motus.pack10");
		// Price labels are set only when the inventory has details for that SKU; otherwise the
		// label keeps whatever text the layout gives it.
		if (sku10GamesDetail != null) {
			buyTenGamesValue.setText(formatPrice(sku10GamesDetail.getmJson(), sku10GamesDetail.getPrice()));
        }

		SkuDetails skuUnlimitedDetail = inv.getSkuDetails("telrobex.motus.unlimited");
		if (skuUnlimitedDetail != null) {
			buyUnlimitedGamesValue.setText(formatPrice(skuUnlimitedDetail.getmJson(), skuUnlimitedDetail.getPrice()));
        }

	}

	@Override
	public void dealWithSuccessfulPurchase(Purchase purchaseInfo) {

		// The SKU is matched ignoring case. For a ten-pack, a stored count of 5 becomes 15, the
		// "noGamesNotShown" flag is set, and the label shows 15.
		if (purchaseInfo.getSku().equalsIgnoreCase("telrobex.motus.pack10")) {
			UPersistent.setInt(ctx, UPersistent.getInt(ctx, "remainingGames") + 10,
					"remainingGames");
			UPersistent.setBoolean(ctx, true, "noGamesNotShown");
			nrOfPlays.setText("" + UPersistent.getInt(ctx, "remainingGames"));

			// The pack is consumed only after the games are credited, so the same SKU can be
			// bought again.
			billingHelper.consumeAsync(purchaseInfo, null);
		} else if (purchaseInfo.getSku().equalsIgnoreCase("telrobex.motus.unlimited")) {
			UPersistent.setBoolean(ctx, true, "unlimitedGames");
			nrOfPlays.setText(getResources().getString(R.string.infinity));
		}

		// The popup is dismissed after either SKU; its dismiss listener also hides the overlay.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}

	/** Refresh UI for rewarded video */
	public void refreshUIChartboost() {
		// Re-reads the persisted counts so the label and the gift button reflect games earned from
		// a rewarded video.
		initValues();
	}

	// --------------------------------
	// INIT VIEWS
	// --------------------------------

	/** Initialize views */
	private void initViews(View v) {

		// Init popup dialog
		popupView = LayoutInflater.from(ctx).inflate(R.layout.popup_dialog_buy_packs, null);
		// The popup is full-screen and focusable. A background drawable is set because PopupWindow
		// needs one for outside touches to dismiss it.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// Semi transparent overlay
		semiTransparentOverlay = v.findViewById(R.id.semi_transparent_overlay);

		// Init buttons
		buyPacksBackButton = (TextView) v.findViewById(R.id.buy_packs_back_button);

		// Init rest
		nrOfPlays = (TextView) v.findViewById(R.id.buy_packs_nr_of_plays);

		// Title
		buyPacksTitle = (TextView) v.findViewById(R.id.buy_packs_title);

		// Buttons
		btnGameGift = (TextView) v.findViewById(R.id.buy_packs_button0);
		buyTenGames = (TextView) v.findViewById(R.id.buy_packs_button1);
		buyUnlimitedGames = (TextView) v.findViewById(R.id.buy_packs_button2);

		// Prices
		buyTenGamesValue = (TextView) v.findViewById(R.id.buy_packs_button1_value);
		buyUnlimitedGamesValue = (TextView) v.findViewById(R.id.buy_packs_button2_value);
		freeGamesValue = (TextView) v.findViewById(R.id.buy_packs_button0_value);

		// Set fonts
		FontUtil.setCartoonFont(ctx.getAssets(), true, buyPacksBackButton, buyPacksTitle);
		FontUtil.setCartoonFont(ctx.getAssets(), false, buyTenGames, buyUnlimitedGames, btnGameGift);
		
		
	}

	/** Init values */
	private void initValues() {

		// The unlimited flag takes priority: when it is true, the stored remaining-games count is
		// not shown at all.
		boolean hasUnlimitedGames = UPersistent.getBoolean(ctx, "unlimitedGames");

		if (hasUnlimitedGames) {
			nrOfPlays.setText(getResources().getString(R.string.infinity));
		} else {
			String gamesLeft = "" + UPersistent.getInt(ctx, "remainingGames");
			nrOfPlays.setText(gamesLeft);
			FontUtil.setCartoonFont(ctx.getAssets(), false, nrOfPlays);
		}
		
		// The infinity case is recognised by comparing the label's text with the string resource.
		// It is then made bold at 24sp on phones and 36sp otherwise.
		if (nrOfPlays.getText().toString().equals(getResources().getString(R.string.infinity))) {
			nrOfPlays.setTypeface(null, Typeface.BOLD);
			if (getResources().getBoolean(R.bool.is_phone))
			nrOfPlays.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			else nrOfPlays.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		}

		// A stored count of 0 disables the gift button and shows the second free-game text. Any
		// other value, such as 3, leaves the button's enabled state unchanged and shows the first
		// text.
		if (UPersistent.getInt(ctx, "gamesFromVideo") == 0) {
			btnGameGift.setEnabled(false);
			freeGamesValue.setText(getResources().getString(R.string.free_game_value2));
		} else {
			freeGamesValue.setText(getResources().getString(R.string.free_game_value1));
		}
	}

	/** Set listeners */
	private void setListeners() {

		btnGameGift.setOnClickListener(this);
		buyTenGames.setOnClickListener(this);
		buyUnlimitedGames.setOnClickListener(this);

		buyPacksBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// A single listener serves all four buttons, so the view id selects the action; any other
		// id does nothing.
		switch (v.getId()) {
		case R.id.buy_packs_back_button:
			buyPacksBackButtonPressed();
			break;
		case R.id.buy_packs_button0:
			watchChartboost();
			break;
        case R.id.buy_packs_button1:
            buyTenPacksClicked();
            break;
		case R.id.buy_packs_button2:
			buyUnlimitedPacksClicked();
			break;

		default:
			break;
		}

	}

	// --------------------------------
	// BUY ITEM
	// --------------------------------

	/** Purchase an item */
	private void purchaseItem(String sku) {
		// The same lowercased SKU is passed under both extra keys, and the result returns under
		// REQ_CODE_PASSPORT_PURCHASE (2012).
		Intent i = new Intent(ctx, PurchaseExerciseActivity.class);
		i.putExtra("REAL_SKU", sku.toLowerCase());
		i.putExtra("SKU", sku.toLowerCase());
		startActivityForResult(i, REQ_CODE_PASSPORT_PURCHASE);
	}

	// --------------------------------
	// CLICK LISTENER FOR BUTTON 1 2
	// --------------------------------

	/** Back button pressed */
	private void buyPacksBackButtonPressed() {
		activityCommunicator.navigateTo(FMainMenu.class, false, null, true);
	}


	/** Watch Chartboost */
	private void watchChartboost() {
		// Caches and then immediately shows under the same location name that onCreateView caches.
		System.out.println("====Chartboost pressed!");

		// Cache video
		Chartboost.cacheRewardedVideo("GItem Store");

		// Show video
		Chartboost.showRewardedVideo("GItem Store");

	}

	/** Buy ten packs */
	private void buyTenPacksClicked() {
		// The ten-game purchase is skipped entirely, analytics included, once the unlimited flag
		// is set.
		boolean hasUnlimitedGames = UPersistent.getBoolean(getActivity(), "unlimitedGames");
		if (!hasUnlimitedGames) {
			purchaseItem("telrobex.motus.pack10");
			HAtInternet.sendClick(getActivity(), "achat::selection-pack_10");
		}
	}

	/** Buy unlimited packs */
	private void buyUnlimitedPacksClicked() {

		// The popup opens from the bottom with the overlay shown behind it. Its button listeners
		// are assigned again on each opening, replacing the previous ones.
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

		semiTransparentOverlay.setVisibility(View.VISIBLE);

		// Find buttons from dialog
		TextView dialogBuyPacks = (TextView) popupView.findViewById(R.id.buy_packs_dialog_button1);
		TextView dialogRestorePacks = (TextView) popupView.findViewById(R.id.buy_packs_dialog_button2);
		TextView cancel = (TextView) popupView.findViewById(R.id.buy_packs_dialog_cancel);

		// Set listeners
		dialogBuyPacks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				purchaseItem("telrobex.motus.unlimited");
			}
		});
		// Restore only sends an analytics click; it starts no billing call.
		dialogRestorePacks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HAtInternet.sendClick(getActivity(), "achat::restauration-achat");
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// This listener runs on every dismissal, whether from cancel, an outside touch, or a
		// successful purchase, so the overlay is always hidden again.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				semiTransparentOverlay.setVisibility(View.GONE);
			}
		});

	}

}
