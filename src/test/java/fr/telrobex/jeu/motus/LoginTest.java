/*
 * Tests the login flows against the Gigya sign-in service. The gigya helper sends raw requests
 * through GSAPI, as another client would, either to prepare accounts or to read their data back.
 * It blocks until the reply arrives. Tests then drive ALogin, ARegister and AMain and check what
 * UPersistent holds afterwards. They also check that the push registration service starts at
 * launch and that the lastUsed stamp reaches the account only while logged in.
 */
package fr.telrobex.jeu.motus;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import fr.telrobex.jeu.motus.pushnotif.gcm.GCMRegistrationIntentService;
import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ARegister;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.fragments.FModeDuel;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, forgotten password, pending account, Facebook login, push registration, last-used stamp. */
public class LoginTest extends AppTest {

    /** Sends a request to the sign-in service as another client would, and returns its reply. */
    private static GSResponse gigya(String method, GSObject params) {
        // The reference carries the reply from the listener callback back to the waiting test.
        AtomicReference<GSResponse> reply = new AtomicReference<>();
        GSAPI.getInstance().sendRequest(method, params, (name, response, context) -> reply.set(response), null);
        // Any reply ends the wait, an error reply included, so callers check the error code or
        // fields themselves.
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Returns the custom data object of the account with this UID, or null when the reply has no
     * "data" entry.
     */
    private static GSObject accountData(String uid) {
        GSObject params = new GSObject();
        params.put("UID", uid);
        return gigya("accounts.getAccountInfo", params).getObject("data", null);
    }

    @Test
    public void loginChecksInputStoresTheSessionAndOpensTheDuelTutorialThenTheList() {
        registerPlayer("login@example.org");
        // The stored UID is kept to prove later that the login lands on the same account.
        String uid = UPersistent.getString(app(), "uuid");
        ALogin login = openLogin();

        // An empty password is refused on the screen with a dialog, before the service is asked.
        submitLogin(login, "login@example.org", "");
        assertEquals(login.getString(R.string.missing_login_info), dialog());
        submitLogin(login, "login@example.org", "Wrong1$x");
        // A wrong password comes back as service error 403042, which is shown through its own
        // string.
        assertEquals(login.getString(R.string.gigya_err_403042), dialog());
        // Spaces around the email must be trimmed, since the stored email checked below has none.
        submitLogin(login, " login@example.org ", PASSWORD);
        waitUntil(login::isFinishing);

        // The first login shows the duel tutorial, which must be closed before the main screen
        // comes up.
        closeTutorial(ATutorial.TUTORIAL_TYPE_DUEL);
        assertTrue(UPersistent.getBoolean(app(), "isLoggedIn"));
        assertEquals("login@example.org", UPersistent.getString(app(), "email"));
        assertEquals(PASSWORD, UPersistent.getString(app(), "password"));
        assertEquals(uid, UPersistent.getString(app(), "uuid"));
        // These profile fields come from the account that registerPlayer created, not from
        // anything typed on the login form.
        assertEquals("login", UPersistent.getString(app(), "displayname"));
        assertEquals("male", UPersistent.getString(app(), "gender"));
        assertEquals("75001", UPersistent.getString(app(), "postalCode"));
        // "O" pairs with the accepted newsletter choice, whereas the pending account below, with
        // subscribe false, stores "N".
        assertEquals("O", UPersistent.getString(app(), "clubft"));
        AMain main = next(AMain.class);
        assertTrue(fragment(main) instanceof FModeDuel);
        // The first-duel flag is cleared once the duel tutorial has been shown.
        assertFalse(UPersistent.getBoolean(main, "firstModeDuel"));
    }

    @Test
    public void forgottenPasswordNeedsAKnownEmail() {
        registerPlayer("forgot@example.org");
        ALogin login = openLogin();

        // The email is checked first for presence and then for format; only a valid, known email
        // gets the success message.
        click(login, R.id.login_forgot_pass);
        assertEquals(login.getString(R.string.missing_email), dialog());
        type(login, R.id.login_email, "forgot.example.org");
        click(login, R.id.login_forgot_pass);
        assertEquals(login.getString(R.string.invalid_email), dialog());
        type(login, R.id.login_email, "forgot@example.org");
        click(login, R.id.login_forgot_pass);
        assertEquals(login.getString(R.string.forgot_password_success), dialog());
    }

    @Test
    public void pendingAccountIsFinishedFromTheRegisterScreenInProfileMode() {
        // The birth date is 5 March 1990 with gender "f". The screen must show these values later.
        GSObject profile = new GSObject();
        profile.put("birthDay", 5);
        profile.put("birthMonth", 3);
        profile.put("birthYear", 1990);
        profile.put("gender", "f");
        GSObject data = new GSObject();
        data.put("subscribe", false);
        GSObject params = new GSObject();
        // accounts.register needs a fresh registration token from accounts.initRegistration.
        params.put("regToken", gigya("accounts.initRegistration", null).getString("regToken", null));
        params.put("email", "pending@example.org");
        params.put("password", PASSWORD);
        params.put("profile", profile);
        params.put("data", data);
        // The register call must end with code 206001, which leaves the account pending. Logging
        // in then routes to ARegister instead of AMain.
        assertEquals(206001, gigya("accounts.register", params).getErrorCode());
        ALogin login = openLogin();

        submitLogin(login, "pending@example.org", PASSWORD);
        waitUntil(login::isFinishing);

        ARegister register = next(ARegister.class);
        TextView email = register.findViewById(R.id.register_screen_email);
        assertEquals("pending@example.org", email.getText().toString());
        // The email is locked because it belongs to the existing account.
        assertFalse(email.isEnabled());
        assertEquals(register.getString(R.string.my_profile_main_title), text(register, R.id.register_screen_navigation_title));
        assertTrue(((RadioButton) register.findViewById(R.id.register_female_radiobutton)).isChecked());
        assertTrue(((RadioButton) register.findViewById(R.id.register_decline_information_radiobutton)).isChecked());
        DatePicker birthday = register.findViewById(R.id.register_screen_birthday_picker);
        // DatePicker months are zero-based, so March shows as 2 here, while the stored birthday
        // checked below is "1990-03-05".
        assertEquals("1990-2-5", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDayOfMonth());
        // The pending account has no nickname or postal code, so both must be typed before the
        // profile can be finished.
        type(register, R.id.register_screen_nickname, "pending");
        type(register, R.id.register_screen_postal_code, "69001");
        click(register, R.id.register_button);
        waitUntil(register::isFinishing);

        AMain main = next(AMain.class);
        assertTrue(fragment(main) instanceof FModeDuel);
        assertTrue(UPersistent.getBoolean(app(), "isLoggedIn"));
        assertEquals("female", UPersistent.getString(app(), "gender"));
        assertEquals("1990-03-05", UPersistent.getString(app(), "birthday"));
        assertEquals("69001", UPersistent.getString(app(), "postalCode"));
        // The subscribe value of false sent above comes back as "N".
        assertEquals("N", UPersistent.getString(app(), "clubft"));
        assertEquals("pending", UPersistent.getString(app(), "displayname"));
    }

    @Test
    public void facebookLoginEndsCancelledAndTheScreenStaysUsable() {
        ALogin login = openLogin();

        assertEquals("Connexion avec Facebook", text(login, R.id.fb_login_button));
        click(login, R.id.fb_login_button);

        // The cancelled Facebook login must leave no dialog, no finished screen and no new
        // activity. The plain login button is then used to show that the screen still validates
        // input.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.missing_login_info), dialog());
    }

    @Test
    public void pushRegistrationRunsAtStartAndLeavesNoTokenWithoutAPushService() {
        launch(AMain.class);

        // Robolectric only records started services, so the registration intent is handled by hand
        // right below.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, service).create().handleIntent();
        // With no push service available, no token is stored.
        assertNull(UPersistent.getString(app(), "PUSH_NOTIFICATION_REG_ID"));
    }

    @Test
    public void lastUsedStampIsSentWhileLoggedInOnly() {
        registerPlayer("lastused@example.org");
        String uid = UPersistent.getString(app(), "uuid");

        GSObject data = accountData(uid);
        assertEquals("app_mobile_android", data.getString("device", null));
        // Registration stamps the account with the device and a lastUsed value that begins with
        // today's local date in yyyy-MM-dd form.
        assertTrue(data.getString("lastUsed", "").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // A marker is written to the account on the service side. If the logged-out launch below
        // sent a stamp, it would replace the marker.
        GSObject marked = new GSObject();
        marked.put("lastUsed", "marked");
        GSObject params = new GSObject();
        params.put("UID", uid);
        params.put("data", marked);
        gigya("accounts.setAccountInfo", params);
        AMain.resetUserData(app());
        launch(AMain.class);
        assertEquals("marked", accountData(uid).getString("lastUsed", null));
    }
}
