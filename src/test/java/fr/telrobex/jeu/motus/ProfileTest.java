package fr.telrobex.jeu.motus;

import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My profile, from the settings tab. */
public class ProfileTest extends AppTest {

    private static final String PASSWORD = "Secret1$";

    private AMain main;

    private void openProfile() {
        click(main, R.id.settings_tab);
        click(main, R.id.profile_button);
    }

    /** Logs in from home's duel button, logged out, and returns the login screen once it has finished. */
    private static ALogin logIn(String email, String password) {
        AMain.resetUserData(app());
        click(launch(AMain.class), R.id.mode_duel_button);
        ALogin login = next(ALogin.class);
        type(login, R.id.login_email, email);
        type(login, R.id.login_pass, password);
        click(login, R.id.login_button);
        waitUntil(login::isFinishing);
        return login;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    private String save() {
        click(main, R.id.my_profile_save_changes_button);
        return dialog();
    }

    @Test
    public void profileIsPrefilledSavedToBothServicesAndShownAgainAfterALogin() {
        main = login("profile@example.org", PASSWORD);
        openProfile();

        assertEquals("profile@example.org", text(R.id.my_profile_email));
        assertFalse(main.findViewById(R.id.my_profile_email).isEnabled());
        assertEquals(PASSWORD, text(R.id.my_profile_password));
        assertEquals("profile", text(R.id.my_profile_nickname));
        assertEquals("75001", text(R.id.my_profile_postal_code));
        assertTrue(checked(R.id.my_profile_male_radiobutton));
        assertTrue(checked(R.id.my_profile_accept_information_radiobutton));
        type(main, R.id.my_profile_nickname, "profile2");
        type(main, R.id.my_profile_postal_code, "13001");
        click(main, R.id.my_profile_decline_information_radiobutton);
        ((DatePicker) main.findViewById(R.id.my_profile_birthday_picker)).updateDate(1985, 5, 15);
        assertEquals(main.getString(R.string.update_succesfull), save());

        logIn("profile@example.org", PASSWORD);
        click(next(ATutorial.class), R.id.tutorial_close_button);
        main = next(AMain.class);
        openProfile();
        assertEquals("profile2", text(R.id.my_profile_nickname));
        assertEquals("13001", text(R.id.my_profile_postal_code));
        assertTrue(checked(R.id.my_profile_male_radiobutton));
        assertTrue(checked(R.id.my_profile_decline_information_radiobutton));
        DatePicker birthday = main.findViewById(R.id.my_profile_birthday_picker);
        assertEquals("1985-5-15", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDayOfMonth());
    }

    @Test
    public void profileRulesRefuseBadInputAtTheirBounds() {
        main = login("profile-rules@example.org", PASSWORD);
        openProfile();

        type(main, R.id.my_profile_password, "abcde");
        type(main, R.id.my_profile_confirm_password, "abcde");
        assertEquals(main.getString(R.string.password_is_not_min_length), save());
        type(main, R.id.my_profile_confirm_password, "abcdef");
        type(main, R.id.my_profile_password, "abcdeg");
        assertEquals(main.getString(R.string.password_is_not_the_same), save());
        type(main, R.id.my_profile_password, "abcdef");
        type(main, R.id.my_profile_postal_code, "1300");
        click(main, R.id.my_profile_save_changes_button);
        assertEquals(main.getString(R.string.code_postal) + " - " + main.getString(R.string.invalid_postal_code),
                text(R.id.my_profile_postal_code_textview));
        type(main, R.id.my_profile_postal_code, "13001");
        type(main, R.id.my_profile_nickname, "");
        click(main, R.id.my_profile_save_changes_button);
        assertEquals(main.getString(R.string.nickname) + " - " + main.getString(R.string.empty_field),
                text(R.id.my_profile_nickname_textview));

        // Six characters of any kind are enough here: the new password is saved and logs in.
        type(main, R.id.my_profile_nickname, "profile-rules");
        assertEquals(main.getString(R.string.update_succesfull), save());
        logIn("profile-rules@example.org", "abcdef");
    }
}
