/*
 * Robolectric tests of the settings tab's account actions. Each starts from a player freshly
 * registered through the app's screens against the test game server from AppTest. Logging out and
 * confirming account deletion must both leave the stored session reset and the account controls
 * disabled. Deletion must also stop the old credentials from logging in and let the same email and
 * nickname register again.
 */
package fr.telrobex.jeu.motus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out and delete account, from the settings tab. */
public class AccountSettingsTest extends AppTest {

    /**
     * Checks the logged-in state first, so the later disabled and GONE checks show a change made
     * by the action under test.
     */
    private static AMain openSettings(String email) {
        AMain main = registerPlayer(email);
        click(main, R.id.settings_tab);
        assertTrue(main.findViewById(R.id.profile_button).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.delete_account_button).getVisibility());
        return main;
    }

    /** The session is cleared and the settings show the logged-out state. */
    private static void assertLoggedOut(AMain main) {
        // Polled, since the session may be cleared after work off the main looper; the other
        // stored values are read only once isLoggedIn is false.
        waitUntil(() -> !UPersistent.getBoolean(main, "isLoggedIn"));
        assertEquals("", UPersistent.getString(main, "email"));
        assertEquals("", UPersistent.getString(main, "password"));
        assertEquals("", UPersistent.getString(main, "uuid"));
        assertEquals("1900-01-01", UPersistent.getString(main, "birthday"));
        for (int id : new int[] {R.id.profile_button, R.id.logout_button, R.id.notif_duels_received_switch, R.id.notif_duels_completed_switch}) {
            assertFalse(main.findViewById(id).isEnabled());
        }
        assertEquals(View.GONE, main.findViewById(R.id.delete_account_button).getVisibility());
    }

    @Test
    public void logOutClearsTheSessionAndDisablesTheAccountButtons() {
        AMain main = openSettings("logout@example.org");

        click(main, R.id.logout_button);

        assertLoggedOut(main);
    }

    @Test
    public void deleteAccountRemovesItFromBothServicesAndLogsOut() {
        AMain main = openSettings("delete@example.org");

        click(main, R.id.delete_account_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked before the positive button is pressed, so the accepted dialog is
        // the deletion confirmation.
        assertEquals(main.getString(R.string.delete_account_button_popup_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertLoggedOut(main);
        ALogin login = openLogin();
        submitLogin(login, "delete@example.org", PASSWORD);
        // The old credentials must now fail, and the dialog must show the message of that sign-in
        // error resource, read and closed through AppTest.dialog.
        assertEquals(login.getString(R.string.gigya_err_403042), dialog());
        // The same email and nickname register again: neither service kept them.
        registerPlayer("delete@example.org");
    }
}
