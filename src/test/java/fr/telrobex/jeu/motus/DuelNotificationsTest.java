/*
 * Checks that the two duel notification checkboxes in the settings tab take their state from the
 * game server when the tab opens, and that a change made there is sent back to the server when the
 * tab is left. The local notifDuelsReceived preference is checked against the boxes at each stage.
 * Because the preference is forced to a different value before the tab is reopened, the value that
 * shows proves where the boxes read their state from.
 */
package fr.telrobex.jeu.motus;

import android.widget.CheckBox;

import org.junit.Test;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The duel notification settings, kept on the game server. */
public class DuelNotificationsTest extends AppTest {

    @Test
    public void boxesLoadFromTheServerAndAChangeIsSentWhenTheSettingsClose() {
        AMain main = registerPlayer("notif@example.org");
        // Before the settings tab has been opened the local preference is still false.
        assertFalse(UPersistent.getBoolean(main, "notifDuelsReceived"));

        // The server has both on for a new player.
        click(main, R.id.settings_tab);
        waitUntil(() -> box(main, R.id.notif_duels_received_switch).isChecked() && box(main, R.id.notif_duels_completed_switch).isChecked());
        assertTrue(UPersistent.getBoolean(main, "notifDuelsReceived"));
        // Unchecks the received box; going to the game tab closes the settings, and that is when
        // the change is sent.
        box(main, R.id.notif_duels_received_switch).performClick();
        click(main, R.id.game_tab);

        // Sets the local value against the server's, so that the reopened tab can only show false
        // if it reads from the server.
        UPersistent.setBoolean(main, true, "notifDuelsReceived");
        click(main, R.id.settings_tab);
        waitUntil(() -> !box(main, R.id.notif_duels_received_switch).isChecked());
        assertTrue(box(main, R.id.notif_duels_completed_switch).isChecked());
        // Loading from the server also writes the server value back into the local preference.
        assertFalse(UPersistent.getBoolean(main, "notifDuelsReceived"));
    }

    private static CheckBox box(AMain main, int id) {
        // findViewById's generic return type supplies the cast to CheckBox.
        return main.findViewById(id);
    }
}
