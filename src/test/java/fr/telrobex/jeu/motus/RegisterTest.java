package fr.telrobex.jeu.motus;

import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ARegister;
import fr.telrobex.jeu.motus.ui.fragments.FModeDuel;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {

    private ARegister register;

    private ARegister openRegister() {
        click(launch(AMain.class), R.id.mode_duel_button);
        click(next(ALogin.class), R.id.login_reg_button);
        return next(ARegister.class);
    }

    /** Types the form and submits it. */
    private void submit(String email, String password, String confirm, String nickname, String postalCode) {
        type(register, R.id.register_screen_email, email);
        type(register, R.id.register_screen_password, password);
        type(register, R.id.register_screen_confirm_password, confirm);
        type(register, R.id.register_screen_nickname, nickname);
        type(register, R.id.register_screen_postal_code, postalCode);
        click(register, R.id.register_button);
    }

    private String label(int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    private boolean red(int id) {
        return ((TextView) register.findViewById(id)).getCurrentTextColor() == register.getResources().getColor(R.color.red);
    }

    @Test
    public void validInputRegistersLogsInAndOpensTheDuelList() {
        AMain main = login("register@example.org", "Secret1$");

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof FModeDuel);
        assertTrue(UPersistent.getBoolean(main, "isLoggedIn"));
        assertEquals("register@example.org", UPersistent.getString(main, "email"));
        assertEquals("register", UPersistent.getString(main, "displayname"));
        assertEquals("male", UPersistent.getString(main, "gender"));
        assertEquals("75001", UPersistent.getString(main, "postalCode"));
        assertEquals("O", UPersistent.getString(main, "clubft"));
        assertFalse(UPersistent.getString(main, "uuid").isEmpty());
    }

    @Test
    public void inputRulesRefuseBadInputAtTheirBounds() {
        register = openRegister();

        submit("rules@example.org", "Abcde1$x", "Abcde1$x", "", "7500");
        assertTrue(red(R.id.register_screen_gender_textview));
        assertTrue(red(R.id.accept_information_textview));
        assertTrue(red(R.id.register_screen_nickname_textview));
        assertEquals(register.getString(R.string.nickname) + " - " + register.getString(R.string.empty_field), label(R.id.register_screen_nickname_textview));
        assertEquals(register.getString(R.string.code_postal) + " - " + register.getString(R.string.invalid_postal_code), label(R.id.register_screen_postal_code_textview));
        click(register, R.id.register_female_radiobutton);
        click(register, R.id.register_decline_information_radiobutton);

        submit("rules.example.org", "Abcde1$x", "Abcde1$x", "rules", "750011");
        assertEquals(register.getString(R.string.invalid_email), dialog());
        assertEquals("75001", ((TextView) register.findViewById(R.id.register_screen_postal_code)).getText().toString());
        assertFalse(red(R.id.register_screen_postal_code_textview));
        submit("rules@example.org", "Abc1$", "Abc1$", "rules", "75001");
        assertEquals(register.getString(R.string.password_is_not_min_length), dialog());
        submit("rules@example.org", "Abcd1$x", "Abcd1$x", "rules", "75001");
        assertEquals(register.getString(R.string.password_not_matching_pattern), dialog());
        for (String missingOne : new String[] {"abcde1$x", "ABCDE1$X", "Abcdef$x", "Abcdef1x"}) {
            submit("rules@example.org", missingOne, missingOne, "rules", "75001");
            assertEquals(missingOne, register.getString(R.string.password_not_matching_pattern), dialog());
        }
        submit("rules@example.org", "Abcde1$x", "Abcde1$y", "rules", "75001");
        assertEquals(register.getString(R.string.password_is_not_the_same), dialog());

        // Age 13 at least: a birthday 13 years ago today is one day too late.
        Calendar thirteen = Calendar.getInstance();
        thirteen.add(Calendar.YEAR, -13);
        DatePicker birthday = register.findViewById(R.id.register_screen_birthday_picker);
        birthday.updateDate(thirteen.get(Calendar.YEAR), thirteen.get(Calendar.MONTH), thirteen.get(Calendar.DAY_OF_MONTH));
        thirteen.add(Calendar.DATE, -1);
        assertEquals(thirteen.get(Calendar.DAY_OF_MONTH), birthday.getDayOfMonth());
        submit("rules@example.org", "Abcde1$x", "Abcde1$x", "rules", "75001");
        waitUntil(register::isFinishing);
        assertEquals(String.format("%tF", thirteen), UPersistent.getString(register, "birthday"));
    }

    @Test
    public void takenNicknameAndEmailAreRefused() {
        login("taken@example.org", "Secret1$");
        AMain.resetUserData(app());
        register = openRegister();
        click(register, R.id.register_male_radiobutton);
        click(register, R.id.register_accept_information_radiobutton);

        submit("other@example.org", "Secret1$", "Secret1$", "taken", "75001");
        assertEquals(register.getString(R.string.displayname_already_exists), dialog());
        submit("taken@example.org", "Secret1$", "Secret1$", "other", "75001");
        assertEquals(register.getString(R.string.error_dialog_gigya_email_already_exists), dialog());
    }
}
