/*
 * Tests the registration screen. A successful registerPlayer leaves the player logged in on the
 * duel list with the profile stored. Bad input is refused at each rule's bound, reported as red
 * labels or dialogs. A nickname or email already in use is refused by the service. The register
 * field holds the activity that red() reads.
 */
package fr.telrobex.jeu.motus;

import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ARegister;
import fr.telrobex.jeu.motus.ui.fragments.FModeDuel;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    private ARegister register;

    /**
     * A label counts as flagged when its text colour equals R.color.red.
     */
    private boolean red(int id) {
        return ((TextView) register.findViewById(id)).getCurrentTextColor() == register.getResources().getColor(R.color.red);
    }

    @Test
    public void validInputRegistersLogsInAndOpensTheDuelList() {
        AMain main = registerPlayer("register@example.org");

        assertTrue(fragment(main) instanceof FModeDuel);
        assertTrue(UPersistent.getBoolean(main, "isLoggedIn"));
        assertEquals("register@example.org", UPersistent.getString(main, "email"));
        assertEquals("register", UPersistent.getString(main, "displayname"));
        assertEquals("male", UPersistent.getString(main, "gender"));
        assertEquals("75001", UPersistent.getString(main, "postalCode"));
        assertEquals("O", UPersistent.getString(main, "clubft"));
        // Registration must leave a non-empty account UID stored.
        assertFalse(UPersistent.getString(main, "uuid").isEmpty());
    }

    @Test
    public void inputRulesRefuseBadInputAtTheirBounds() {
        // The screen is turned before a gender or the newsletter choice is made.
        click(openLogin(), R.id.login_reg_button);
        // The activity is built from the intent the login screen started, then recreated, so every
        // check below runs on the restored instance.
        register = Robolectric.buildActivity(ARegister.class, shadowOf(app()).getNextStartedActivity()).setup().recreate().get();

        // An empty nickname, a four-digit postal code and no gender or newsletter choice are all
        // flagged together in a single submit.
        submitRegistration(register, "rules@example.org", "Abcde1$x", "Abcde1$x", "", "7500");
        assertTrue(red(R.id.register_screen_gender_textview));
        assertTrue(red(R.id.accept_information_textview));
        assertTrue(red(R.id.register_screen_nickname_textview));
        assertEquals(register.getString(R.string.nickname) + " - " + register.getString(R.string.empty_field),
                text(register, R.id.register_screen_nickname_textview));
        assertEquals(register.getString(R.string.code_postal) + " - " + register.getString(R.string.invalid_postal_code),
                text(register, R.id.register_screen_postal_code_textview));
        click(register, R.id.register_female_radiobutton);
        click(register, R.id.register_decline_information_radiobutton);

        // Six digits are typed but the field keeps "75001", so input stops at five characters and
        // the postal label is no longer red.
        submitRegistration(register, "rules.example.org", "Abcde1$x", "Abcde1$x", "rules", "750011");
        assertEquals(register.getString(R.string.invalid_email), dialog());
        assertEquals("75001", text(register, R.id.register_screen_postal_code));
        assertFalse(red(R.id.register_screen_postal_code_textview));
        // A five-character password fails the minimum length.
        submitRegistration(register, "rules@example.org", "Abc1$", "Abc1$", "rules", "75001");
        assertEquals(register.getString(R.string.password_is_not_min_length), dialog());
        // Seven characters of every kind still fail the pattern, while the eight-character
        // password used elsewhere passes.
        submitRegistration(register, "rules@example.org", "Abcd1$x", "Abcd1$x", "rules", "75001");
        assertEquals(register.getString(R.string.password_not_matching_pattern), dialog());
        // Each candidate lacks one kind: uppercase, lowercase, digit or symbol. The candidate is
        // also the assertion message, so a failure names it.
        for (String missingOne : new String[] {"abcde1$x", "ABCDE1$X", "Abcdef$x", "Abcdef1x"}) {
            submitRegistration(register, "rules@example.org", missingOne, missingOne, "rules", "75001");
            assertEquals(missingOne, register.getString(R.string.password_not_matching_pattern), dialog());
        }
        // The two passwords differ only in their last character.
        submitRegistration(register, "rules@example.org", "Abcde1$x", "Abcde1$y", "rules", "75001");
        assertEquals(register.getString(R.string.password_is_not_the_same), dialog());

        // Age 13 at least: a birthday 13 years ago today is one day too late.
        Calendar thirteen = Calendar.getInstance();
        thirteen.add(Calendar.YEAR, -13);
        DatePicker birthday = register.findViewById(R.id.register_screen_birthday_picker);
        birthday.updateDate(thirteen.get(Calendar.YEAR), thirteen.get(Calendar.MONTH), thirteen.get(Calendar.DAY_OF_MONTH));
        // The picker shows one day earlier than the date set, so the calendar is moved back a day
        // to match. Registration then succeeds and stores that earlier day.
        thirteen.add(Calendar.DATE, -1);
        assertEquals(thirteen.get(Calendar.DAY_OF_MONTH), birthday.getDayOfMonth());
        submitRegistration(register, "rules@example.org", "Abcde1$x", "Abcde1$x", "rules", "75001");
        waitUntil(register::isFinishing);
        // %tF formats the calendar as yyyy-MM-dd, the form the stored birthday uses.
        assertEquals(String.format("%tF", thirteen), UPersistent.getString(register, "birthday"));
    }

    @Test
    public void takenNicknameAndEmailAreRefused() {
        registerPlayer("taken@example.org");
        register = openRegister();
        // A gender and a newsletter choice are made, so that only the taken nickname or email can
        // cause a refusal.
        click(register, R.id.register_male_radiobutton);
        click(register, R.id.register_accept_information_radiobutton);

        submitRegistration(register, "other@example.org", PASSWORD, PASSWORD, "taken", "75001");
        assertEquals(register.getString(R.string.displayname_already_exists), dialog());
        submitRegistration(register, "taken@example.org", PASSWORD, PASSWORD, "other", "75001");
        assertEquals(register.getString(R.string.error_dialog_gigya_email_already_exists), dialog());
    }
}
