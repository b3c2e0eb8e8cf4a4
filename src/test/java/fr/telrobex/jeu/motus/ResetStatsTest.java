/*
 * Checks the reset of solo statistics from the settings tab. One solo game is played first and
 * counted as 1 under "soloGamesPlayed". Cancelling the reset popup leaves that count alone.
 * Accepting it shows a success toast, stores 0 and leaves the stats tab showing zero games, where
 * "+details" with nothing to list keeps the stats fragment in place.
 */
package fr.telrobex.jeu.motus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FStats;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetStatsTest extends AppTest {

    @Test
    public void resetClearsTheSoloGamesOnceConfirmed() {
        AMain main = playSoloGame(launch(AMain.class), 0);
        click(main, R.id.settings_tab);

        // Cancel goes first: the count still reading 1 afterwards shows that the cancel button
        // stores nothing.
        confirmReset(main, R.id.reset_dialog_cancel_button);
        assertEquals(1, UPersistent.getInt(main, "soloGamesPlayed"));

        confirmReset(main, R.id.reset_dialog_accept_button);
        assertEquals("Réinitialiser succès !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UPersistent.getInt(main, "soloGamesPlayed"));
        click(main, R.id.stats_tab);
        assertEquals("0", text(main, R.id.solo_stats_subheader1_value));
        click(main, R.id.solo_plus_details_button);
        assertTrue(fragment(main) instanceof FStats);
    }

    /** Taps reset, then the given button of the popup it opens. */
    private static void confirmReset(AMain main, int button) {
        click(main, R.id.reset_button);
        popupButton(button).performClick();
        // Either button must close the popup, because the next reset tap expects to open a fresh
        // one.
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
    }
}
