/*
 * Plays a solo game and a duel out to their results screens and checks the same two buttons on
 * each. Share ends with a "Publish cancelled" toast, and the buy-packs button replaces the results
 * fragment with the store fragment. One helper takes the results class and both button ids, so the
 * two screens go through identical steps.
 */
package fr.telrobex.jeu.motus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FBuyPacks;
import fr.telrobex.jeu.motus.ui.fragments.FResultDuelGame;
import fr.telrobex.jeu.motus.ui.fragments.FResultSoloGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The results screens, reached by playing a game out: sharing the score, and the store. */
public class ShareTest extends AppTest {

    /** Shares the score, then opens the store from the results screen shown. */
    private static void shareAndOpenTheStore(AMain main, Class<?> results, int shareButton, int storeButton) {
        assertTrue(results.isInstance(fragment(main)));
        click(main, shareButton);
        // Under test, sharing reports a cancelled publish instead of posting anything.
        assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
        click(main, storeButton);
        assertTrue(fragment(main) instanceof FBuyPacks);
    }

    @Test
    public void soloResultsShareTheScoreAndOpenTheStore() {
        AMain main = playSoloGame(launch(AMain.class), 0);

        shareAndOpenTheStore(main, FResultSoloGame.class, R.id.result_solo_share_score_button, R.id.result_solo_buy_packs_button);
    }

    @Test
    public void duelResultsShareTheScoreAndOpenTheStore() {
        registerPlayer("share-b@example.org");
        // The opponent is registered before the sender, who plays the duel with no word found.
        AMain main = playDuel(launchDuel(registerPlayer("share-a@example.org"), "share-b", 0), 0, new ArrayList<>());

        shareAndOpenTheStore(main, FResultDuelGame.class, R.id.result_duel_share_score_button, R.id.result_duel_buy_packs_button);
    }
}
