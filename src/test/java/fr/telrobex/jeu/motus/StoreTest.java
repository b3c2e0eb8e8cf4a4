/*
 * Checks the store fragment: the games-left figure, the out-of-games popup, pack purchases, the
 * free-games button and the daily return of the video allowance. Each purchase goes through buy(),
 * which runs the purchase activity the store starts and hands its result back to the main
 * activity. Without a shadow a purchase ends unpaid; with ShadowPaidStore, the static response
 * decides the outcome. ShadowClicks records the click names sent to analytics, and
 * ShadowPaidStore's static fields are set by each test that uses it.
 */
package fr.telrobex.jeu.motus;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.atinternet.tracker.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import fr.telrobex.jeu.motus.billing.IabHelper;
import fr.telrobex.jeu.motus.billing.IabResult;
import fr.telrobex.jeu.motus.billing.Purchase;
import fr.telrobex.jeu.motus.billing.helper.PurchaseExerciseActivity;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FBuyPacks;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store: games left, buying packs on the billing stand-in, free games from a video. */
public class StoreTest extends AppTest {

    /** The billing service taking payment, in test code only: a purchase flow ends with {@code response}, 0 being paid. */
    @Implements(IabHelper.class)
    public static class ShadowPaidStore {
        /**
         * Response code passed to the purchase listener; 0 yields a Purchase for the requested
         * sku, and any other value yields none.
         */
        static int response;
        /**
         * Skus handed to consumeAsync, in order; the consume listener is never called.
         */
        static final List<String> consumed = new ArrayList<>();

        @Implementation
        protected void endPurchaseFlow(String sku, IabHelper.OnIabPurchaseFinishedListener listener) {
            listener.onIabPurchaseFinished(new IabResult(response, "test"), response == 0 ? new Purchase(sku) : null);
        }

        @Implementation
        protected void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
            consumed.add(purchase.getSku());
        }
    }

    /** Records the analytics clicks. */
    @Implements(Tracker.Gestures.class)
    public static class ShadowClicks {
        /**
         * Names passed to add; the list is never cleared, so checks use contains.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected Tracker.Gesture add(String name) {
            // A new Gesture is returned so the caller still gets an object to call on.
            sent.add(name);
            return new Tracker.Gesture();
        }
    }

    private static AMain store() {
        AMain main = launch(AMain.class);
        click(main, R.id.buy_packs_button);
        assertTrue(fragment(main) instanceof FBuyPacks);
        return main;
    }

    private static String gamesLeft(AMain main) {
        return text(main, R.id.buy_packs_nr_of_plays);
    }

    /** Taps a buy button, runs the purchase activity the store starts and hands its result back. */
    private static void buy(AMain main, View button) {
        button.performClick();
        // The tap starts the purchase activity, whose intent is taken from the started activities
        // and used to build it.
        Intent request = shadowOf(app()).getNextStartedActivity();
        PurchaseExerciseActivity purchase = Robolectric.buildActivity(PurchaseExerciseActivity.class, request).setup().get();
        waitUntil(purchase::isFinishing);
        // The result code and intent reach the main activity as the answer to that request, and
        // the looper is idled so the store updates its count.
        shadowOf(main).receiveResult(request, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storeShowsTheGamesLeftFromHomeAndTheOutOfGamesPopup() {
        AMain main = store();
        // A new install shows 15 games, not unlimited, with the free-games button enabled.
        assertEquals("15", gamesLeft(main));
        assertFalse(UPersistent.getBoolean(main, "unlimitedGames"));
        assertTrue(main.findViewById(R.id.buy_packs_button0).isEnabled());

        // No game and no video game left today.
        UPersistent.setInt(main, 0, "remainingGames");
        UPersistent.setInt(main, 0, AMain.SHARED_PREF_GAMES_FROM_VIDEO);
        click(main, R.id.buy_packs_back_button);
        click(main, R.id.mode_solo_button);
        // With no video games left, the popup hides its gift button; accepting leads to the store,
        // which shows 0 and a disabled free-games button.
        assertEquals(View.GONE, popupButton(R.id.no_more_games_dialog_gift_button).getVisibility());
        popupButton(R.id.no_more_games_dialog_accept_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("0", gamesLeft(main));
        assertFalse(main.findViewById(R.id.buy_packs_button0).isEnabled());
        assertEquals(main.getString(R.string.free_game_value2), text(main, R.id.buy_packs_button0_value));
    }

    @Test
    public void buyingTenGamesEndsUnpaid() {
        AMain main = store();
        buy(main, main.findViewById(R.id.buy_packs_button1));

        // Without a shadow the flow ends unpaid and shows no alert, so the count stays at 15.
        assertEquals("15", gamesLeft(main));
        assertEquals(15, UPersistent.getInt(main, "remainingGames"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = ShadowClicks.class, instrumentedPackages = "com.atinternet.tracker")
    public void buyingUnlimitedEndsUnpaidAndRestoreSendsItsClick() {
        AMain main = store();
        click(main, R.id.buy_packs_button2);
        // The unlimited button opens a popup over a semi-transparent overlay: the first button
        // buys, the second restores, and cancel hides the overlay again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.semi_transparent_overlay).getVisibility());
        buy(main, popupButton(R.id.buy_packs_dialog_button1));
        assertEquals("15", gamesLeft(main));
        assertFalse(UPersistent.getBoolean(main, "unlimitedGames"));

        popupButton(R.id.buy_packs_dialog_button2).performClick();
        assertTrue(ShadowClicks.sent.contains("achat::restauration-achat"));
        popupButton(R.id.buy_packs_dialog_cancel).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.semi_transparent_overlay).getVisibility());
    }

    @Test
    @Config(shadows = ShadowPaidStore.class, instrumentedPackages = "fr.telrobex.jeu.motus.billing")
    public void paidPurchasesAddTenGamesOrMakeThemUnlimited() {
        ShadowPaidStore.response = 0;
        ShadowPaidStore.consumed.clear();
        AMain main = store();
        buy(main, main.findViewById(R.id.buy_packs_button1));
        // A paid pack adds ten to the 15 left, making 25, and its sku is consumed.
        assertEquals("25", gamesLeft(main));
        assertEquals(25, UPersistent.getInt(main, "remainingGames"));
        assertEquals("[telrobex.motus.pack10]", ShadowPaidStore.consumed.toString());

        click(main, R.id.buy_packs_button2);
        buy(main, popupButton(R.id.buy_packs_dialog_button1));
        // Unlimited shows the infinity string in place of a count.
        assertEquals(main.getString(R.string.infinity), gamesLeft(main));
        assertTrue(UPersistent.getBoolean(main, "unlimitedGames"));
        // No more counting: the pack of ten is not offered any more.
        click(main, R.id.buy_packs_button1);
        // The pack-of-ten button starts no purchase once games are unlimited.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowPaidStore.class, instrumentedPackages = "fr.telrobex.jeu.motus.billing")
    public void failedPurchasesShowWhatTheStoreAnswered() {
        // Each pair maps a response code to the message its alert shows; a 0 in the second column
        // means no alert at all, as with code 1.
        int[][] answers = {{3, R.string.billing_api_version_is_not_supported_for_the_type_requested},
                {4, R.string.requested_product_is_not_available_for_purchase}, {5, R.string.application_error_},
                {6, R.string.fatal_error_during_the_api_action}, {7, R.string.exercise_already_owned_restart_application_},
                {8, R.string.purchase_failed}, {1, 0}};
        AMain main = store();
        for (int[] answer : answers) {
            ShadowPaidStore.response = answer[0];
            // The alert record is cleared each round, so the latest dialog belongs to this
            // purchase; every failure keeps the count at 15.
            ShadowAlertDialog.reset();
            buy(main, main.findViewById(R.id.buy_packs_button1));

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(answer[1] == 0 ? null : main.getString(answer[1]), dialog == null ? null : shadowOf(dialog).getMessage().toString());
            assertEquals("15", gamesLeft(main));
        }
    }

    @Test
    public void giftAsksForAVideoButNoneCanBeShown() {
        AMain main = store();
        click(main, R.id.buy_packs_button0);

        assertEquals("15", gamesLeft(main));
        // The video allowance stays at 2 and the store stays open, because no video can be shown.
        assertEquals(2, UPersistent.getInt(main, AMain.SHARED_PREF_GAMES_FROM_VIDEO));
        assertTrue(fragment(main) instanceof FBuyPacks);
    }

    @Test
    public void videoAllowanceComesBackOnANewDay() {
        launch(AMain.class);
        String today = Util.millisToDate(System.currentTimeMillis());
        String yesterday = Util.millisToDate(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Keeps the first six characters of today's date text and subtracts one from the number
        // after them; the test uses this as the same day a year earlier.
        String sameDayLastYear = today.substring(0, 6) + (Integer.parseInt(today.substring(6)) - 1);

        // Used up today, the allowance stays at 0; used yesterday or a year earlier, it comes back
        // as 2.
        assertEquals(0, videoGamesAfterUsingThemOn(today));
        assertEquals(2, videoGamesAfterUsingThemOn(yesterday));
        assertEquals(2, videoGamesAfterUsingThemOn(sameDayLastYear));
    }

    /** The video games left when the app starts again, both having been used on the date given. */
    private static int videoGamesAfterUsingThemOn(String date) {
        // Both date keys hold the same day and the allowance is emptied, so the launch below
        // recomputes it from that date.
        UPersistent.setString(app(), date, "currentDate");
        UPersistent.setString(app(), date, "oldDate");
        UPersistent.setInt(app(), 0, AMain.SHARED_PREF_GAMES_FROM_VIDEO);
        return UPersistent.getInt(launch(AMain.class), AMain.SHARED_PREF_GAMES_FROM_VIDEO);
    }
}
