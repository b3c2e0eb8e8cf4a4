/*
 * Tests the profile screen reached from the settings tab. They check that it is prefilled from
 * registration, that edits survive a fresh login, that a save started just before leaving is still
 * stored and confirmed, and that bad input is refused at each rule's bound. The main field holds
 * the activity the helpers act on. Each test sets it from registerPlayer and replaces it after
 * logIn, because the views must be read from the current activity.
 */
package fr.telrobex.jeu.motus;

import android.os.Looper;
import android.widget.DatePicker;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, from the settings tab. */
public class ProfileTest extends AppTest {

    /**
     * This field must be set before openProfile, checked or save is called, or they fail with a
     * NullPointerException.
     */
    private AMain main;

    private void openProfile() {
        click(main, R.id.settings_tab);
        click(main, R.id.profile_button);
    }

    private boolean checked(int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    /**
     * Clicks save and returns the text of the dialog that the save shows, success or error.
     */
    private String save() {
        click(main, R.id.my_profile_save_changes_button);
        return dialog();
    }

    @Test
    public void profileIsPrefilledSavedToBothServicesAndShownAgainAfterALogin() {
        main = registerPlayer("profile@example.org");
        openProfile();

        assertEquals("profile@example.org", text(main, R.id.my_profile_email));
        assertFalse(main.findViewById(R.id.my_profile_email).isEnabled());
        // The password field is filled with the stored password, which is why the rules test below
        // can type a new one straight over it.
        assertEquals(PASSWORD, text(main, R.id.my_profile_password));
        assertEquals("profile", text(main, R.id.my_profile_nickname));
        assertEquals("75001", text(main, R.id.my_profile_postal_code));
        assertTrue(checked(R.id.my_profile_male_radiobutton));
        assertTrue(checked(R.id.my_profile_accept_information_radiobutton));
        type(main, R.id.my_profile_nickname, "profile2");
        type(main, R.id.my_profile_postal_code, "13001");
        click(main, R.id.my_profile_decline_information_radiobutton);
        ((DatePicker) main.findViewById(R.id.my_profile_birthday_picker)).updateDate(1985, 5, 15);
        assertEquals(main.getString(R.string.update_succesfull), save());

        // A fresh login makes the checks below read values returned by the account, not the screen
        // left over from editing.
        main = logIn("profile@example.org", PASSWORD);
        openProfile();
        assertEquals("profile2", text(main, R.id.my_profile_nickname));
        assertEquals("13001", text(main, R.id.my_profile_postal_code));
        assertTrue(checked(R.id.my_profile_male_radiobutton));
        assertTrue(checked(R.id.my_profile_decline_information_radiobutton));
        DatePicker birthday = main.findViewById(R.id.my_profile_birthday_picker);
        assertEquals("1985-5-15", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDayOfMonth());
    }

    @Test
    public void profileSavedAsTheScreenIsLeftIsStoredAndConfirmed() {
        main = registerPlayer("profile-left@example.org");
        openProfile();
        type(main, R.id.my_profile_nickname, "profile-left2");
        // The button is clicked directly rather than through the click helper, so the main looper
        // is not drained. The loop below runs queued tasks one at a time until one more dialog is
        // shown.
        main.findViewById(R.id.my_profile_save_changes_button).performClick();

        // The nickname checked, the account is being updated when the player leaves.
        int shown = ShadowDialog.getShownDialogs().size();
        // The loop stops after 30 seconds even if no new dialog ever appears.
        long end = System.currentTimeMillis() + 30000;
        while (ShadowDialog.getShownDialogs().size() == shown && System.currentTimeMillis() < end) {
            // A task is run only when one is queued. Otherwise the loop spins until a background
            // reply queues one or the time runs out.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Leaving at this point means the account update reply arrives after the screen is gone.
        click(main, R.id.my_profile_fragment_navigation_bar_back_btn);

        assertEquals(main.getString(R.string.update_succesfull), dialog());
        assertEquals("profile-left2", UPersistent.getString(main, "displayname"));
    }

    @Test
    public void profileRulesRefuseBadInputAtTheirBounds() {
        main = registerPlayer("profile-rules@example.org");
        openProfile();

        // Five characters are one fewer than the six accepted in the last step.
        type(main, R.id.my_profile_password, "abcde");
        type(main, R.id.my_profile_confirm_password, "abcde");
        assertEquals(main.getString(R.string.password_is_not_min_length), save());
        // The confirmation is set first, so the mismatch comes from the password alone, which
        // differs only in its last letter.
        type(main, R.id.my_profile_confirm_password, "abcdef");
        type(main, R.id.my_profile_password, "abcdeg");
        assertEquals(main.getString(R.string.password_is_not_the_same), save());
        type(main, R.id.my_profile_password, "abcdef");
        // A four-digit postal code is refused inline, on the field's label, instead of in a
        // dialog.
        type(main, R.id.my_profile_postal_code, "1300");
        click(main, R.id.my_profile_save_changes_button);
        assertEquals(main.getString(R.string.code_postal) + " - " + main.getString(R.string.invalid_postal_code),
                text(main, R.id.my_profile_postal_code_textview));
        type(main, R.id.my_profile_postal_code, "13001");
        // An empty nickname is likewise reported on its label, after the postal code has been made
        // valid again.
        type(main, R.id.my_profile_nickname, "");
        click(main, R.id.my_profile_save_changes_button);
        assertEquals(main.getString(R.string.nickname) + " - " + main.getString(R.string.empty_field),
                text(main, R.id.my_profile_nickname_textview));

        // Six characters of any kind are enough here: the new password is saved and logs in.
        type(main, R.id.my_profile_nickname, "profile-rules");
        assertEquals(main.getString(R.string.update_succesfull), save());
        // Logging in with the new password proves it was saved to the account.
        logIn("profile-rules@example.org", "abcdef");
    }
}
